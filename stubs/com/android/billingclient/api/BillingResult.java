/*
 * Stand-in for Google Play Billing (not served here): only the members BillingManager, ProductInfo
 * and PurchaseInfo call. It answers unpaid.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int mResponseCode;

    public BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
