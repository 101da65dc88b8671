/*
 * Stand-in for Google Play Billing (not served here): only the members BillingManager, ProductInfo
 * and PurchaseInfo call. It answers unpaid.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the JSON it was built from; the stand-in client gives productId and type.
 */
public class SkuDetails {
    private final String mOriginalJson;

    public SkuDetails(String json) throws JSONException {
        new JSONObject(json);
        mOriginalJson = json;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + mOriginalJson;
    }
}
