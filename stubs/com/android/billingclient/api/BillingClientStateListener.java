/*
 * Stand-in for Google Play Billing (not served here): only the members BillingManager, ProductInfo
 * and PurchaseInfo call. It answers unpaid.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();
    void onBillingSetupFinished(BillingResult billingResult);
}
