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
 * Read from JSON: productId, type, title, description, an optional oneTimePurchaseOfferDetails
 * object, optional oneTimePurchaseOfferDetailsList and subscriptionOfferDetails arrays. A price is
 * an object with formattedPrice, priceCurrencyCode, priceAmountMicros (and offerToken for an
 * offer); a subscription offer has offerToken and a pricingPhases array of prices.
 */
public class ProductDetails {
    private final JSONObject mJson;

    public ProductDetails(String json) throws JSONException {
        mJson = new JSONObject(json);
    }

    public String getProductId() {
        return mJson.optString("productId");
    }

    public String getProductType() {
        return mJson.optString("type");
    }

    public String getTitle() {
        return mJson.optString("title");
    }

    public String getDescription() {
        return mJson.optString("description");
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        JSONObject offer = mJson.optJSONObject("oneTimePurchaseOfferDetails");
        return offer == null ? null : new OneTimePurchaseOfferDetails(offer);
    }

    public List<OneTimePurchaseOfferDetails> getOneTimePurchaseOfferDetailsList() {
        JSONArray array = mJson.optJSONArray("oneTimePurchaseOfferDetailsList");
        if (array == null) {
            return null;
        }
        List<OneTimePurchaseOfferDetails> list = new ArrayList<OneTimePurchaseOfferDetails>();
        for (int i = 0; i < array.length(); ++i) {
            list.add(new OneTimePurchaseOfferDetails(array.optJSONObject(i)));
        }
        return list;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        JSONArray array = mJson.optJSONArray("subscriptionOfferDetails");
        if (array == null) {
            return null;
        }
        List<SubscriptionOfferDetails> list = new ArrayList<SubscriptionOfferDetails>();
        for (int i = 0; i < array.length(); ++i) {
            list.add(new SubscriptionOfferDetails(array.optJSONObject(i)));
        }
        return list;
    }

    public static class PricingPhase {
        final JSONObject json;

        PricingPhase(JSONObject json) {
            this.json = json;
        }

        public String getFormattedPrice() {
            return json.optString("formattedPrice");
        }

        public String getPriceCurrencyCode() {
            return json.optString("priceCurrencyCode");
        }

        public long getPriceAmountMicros() {
            return json.optLong("priceAmountMicros");
        }
    }

    public static class OneTimePurchaseOfferDetails extends PricingPhase {
        OneTimePurchaseOfferDetails(JSONObject json) {
            super(json);
        }

        public String getOfferToken() {
            return json.optString("offerToken");
        }
    }

    public static class SubscriptionOfferDetails {
        private final JSONObject mJson;

        SubscriptionOfferDetails(JSONObject json) {
            mJson = json;
        }

        public String getOfferToken() {
            return mJson.optString("offerToken");
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases(mJson.optJSONArray("pricingPhases"));
        }
    }

    public static class PricingPhases {
        private final JSONArray mArray;

        PricingPhases(JSONArray array) {
            mArray = array;
        }

        public List<PricingPhase> getPricingPhaseList() {
            List<PricingPhase> list = new ArrayList<PricingPhase>();
            for (int i = 0; mArray != null && i < mArray.length(); ++i) {
                list.add(new PricingPhase(mArray.optJSONObject(i)));
            }
            return list;
        }
    }
}
