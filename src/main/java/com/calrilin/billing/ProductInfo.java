/*
 * Copies a Play Billing ProductDetails into immutable fields for the game to read. Price data
 * comes from the first entry of the one-time offer list, or else from the single one-time offer.
 * If neither exists, it comes from the first subscription offer and that offer's first pricing
 * phase. When none of these is present, the price strings are empty, the micros are 0 and the
 * offer token is empty.
 */
package com.calrilin.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public class ProductInfo {

    private final String mDescription;
    private final String mOfferToken;
    private final String mPrice;
    /**
     * The price in millionths of the currency unit, so 1.99 is held as 1990000.
     */
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;
    private final String mProductId;
    private final String mTitle;
    private final String mType;

    //region [ Initialization ]
    ProductInfo(ProductDetails productDetails) {
        mProductId = productDetails.getProductId();
        mType = productDetails.getProductType();
        mTitle = productDetails.getTitle();
        mDescription = productDetails.getDescription();

        ProductDetails.OneTimePurchaseOfferDetails priceOfferDetails;
        List<ProductDetails.OneTimePurchaseOfferDetails> priceOfferDetailsList = productDetails.getOneTimePurchaseOfferDetailsList();
        // A non-empty list wins, and only its first offer is used.
        if(priceOfferDetailsList != null && !priceOfferDetailsList.isEmpty()) {
            priceOfferDetails = priceOfferDetailsList.get(0);
        }
        else {
            priceOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
        }

        // A one-time offer supplies all four price fields, including the offer token.
        if(priceOfferDetails != null){
            mPrice = priceOfferDetails.getFormattedPrice();
            mPriceCurrencyCode = priceOfferDetails.getPriceCurrencyCode();
            mPriceAmountMicros = priceOfferDetails.getPriceAmountMicros();
            mOfferToken = priceOfferDetails.getOfferToken();
        }
        else {
            // Fall back to the first subscription offer and its first pricing phase
            String offerToken = "";
            // Stays 0 when no subscription pricing phase is found.
            long priceAmountMicros = 0;

            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
            if(subscriptionOfferDetailsList != null && !subscriptionOfferDetailsList.isEmpty()){
                ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails = subscriptionOfferDetailsList.get(0);
                offerToken = subscriptionOfferDetails.getOfferToken();

                // The phase list is used without a null check, so the first subscription offer is
                // expected to have one.
                List<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList();
                // With no phases the offer token is still kept, but the price strings are left
                // empty and the micros stay 0.
                if (!pricingPhaseList.isEmpty()) {
                    ProductDetails.PricingPhase pricingPhase = pricingPhaseList.get(0);
                    mPrice = pricingPhase.getFormattedPrice();
                    mPriceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                    priceAmountMicros = pricingPhase.getPriceAmountMicros();
                }
                else {
                    mPrice = "";
                    mPriceCurrencyCode = "";
                }
            }
            else {
                mPrice = "";
                mPriceCurrencyCode = "";
            }

            // Both final fields are assigned once here, after the branches have settled their
            // local values.
            mOfferToken = offerToken;
            mPriceAmountMicros = priceAmountMicros;
        }
    }
    //endregion

    //region [ Public Methods ]
    public String getDescription() {
        return mDescription;
    }

    public String getOfferToken() {
        return mOfferToken;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }
    //endregion
}
