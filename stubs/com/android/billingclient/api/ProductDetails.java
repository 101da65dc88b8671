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
import java.util.function.Function;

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
        return read(mJson.optJSONArray("oneTimePurchaseOfferDetailsList"), OneTimePurchaseOfferDetails::new);
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return read(mJson.optJSONArray("subscriptionOfferDetails"), SubscriptionOfferDetails::new);
    }

    /**
     * One item for each object of the array; null when the array is missing.
     */
    private static <T> List<T> read(JSONArray array, Function<JSONObject, T> item) {
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); ++i) {
            list.add(item.apply(array.optJSONObject(i)));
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
            List<PricingPhase> list = read(mArray, PricingPhase::new);
            return list == null ? new ArrayList<PricingPhase>() : list;
        }
    }
}
