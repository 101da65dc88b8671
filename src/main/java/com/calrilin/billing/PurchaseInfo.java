/*
 * Copies the fields of a Play Billing Purchase into final fields when it is built, and the getters
 * return them unchanged. Only the first product of a multi-product purchase is kept.
 */
package com.calrilin.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseInfo {

    private final String mOrderId;
    /**
     * The original JSON is the signed payload, so it has to be kept byte for byte alongside the
     * signature for any check.
     */
    private final String mOriginalJson;
    private final String mProductId;
    /**
     * Milliseconds since the epoch, as reported by the Purchase.
     */
    private final long mPurchaseTime;
    private final String mPurchaseToken;
    private final String mSignature;

    //region [ Initialization ]
    PurchaseInfo(Purchase purchase) {
        List<String> productIds = purchase.getProducts();
        mOrderId = purchase.getOrderId();
        // A purchase can list several products, but only the first is kept, and an empty list
        // gives an empty string.
        mProductId = productIds.isEmpty() ? "" : productIds.get(0);
        mPurchaseToken = purchase.getPurchaseToken();
        mSignature = purchase.getSignature();
        mOriginalJson = purchase.getOriginalJson();
        mPurchaseTime = purchase.getPurchaseTime();
    }
    //endregion

    //region [ Public Methods ]
    public String getOrderId() {
        return mOrderId;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getProductId() {
        return mProductId;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public String getSignature() {
        return mSignature;
    }
    //endregion
}
