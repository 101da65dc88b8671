/*
 * Stand-in for Google Play Billing (not served here): only the members BillingManager, ProductInfo
 * and PurchaseInfo call. It answers unpaid.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Read from JSON: orderId, productIds (an array), purchaseToken and purchaseTime.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    public Purchase(String originalJson, String signature) throws JSONException {
        mOriginalJson = originalJson;
        mSignature = signature;
        mJson = new JSONObject(originalJson);
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<String>();
        JSONArray array = mJson.optJSONArray("productIds");
        for (int i = 0; array != null && i < array.length(); ++i) {
            products.add(array.optString(i));
        }
        return products;
    }

    public List<String> getSkus() {
        return getProducts();
    }

    public String getOrderId() {
        return mJson.optString("orderId");
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public long getPurchaseTime() {
        return mJson.optLong("purchaseTime");
    }

    public String getSignature() {
        return mSignature;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }
}
