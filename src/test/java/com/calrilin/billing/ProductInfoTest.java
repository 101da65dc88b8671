/*
 * Checks which offer ProductInfo takes its price and token from, and which product id PurchaseInfo
 * keeps, building the billing objects from JSON.
 */
package com.calrilin.billing;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductInfoTest {

    /**
     * Two one-time offers; only the first is complete, so a price read from the second would show
     * as $5 with no currency.
     */
    private static final String LIST = "\"oneTimePurchaseOfferDetailsList\":[{\"formattedPrice\":\"$1.99\",\"priceCurrencyCode\":\"USD\",\"priceAmountMicros\":1990000,\"offerToken\":\"list\"},{\"formattedPrice\":\"$5\"}]";
    private static final String SINGLE = "\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"2,50 €\",\"priceCurrencyCode\":\"EUR\",\"priceAmountMicros\":2500000,\"offerToken\":\"single\"}";
    /**
     * Two subscription offers; the price sits in the first offer's first pricing phase, and that
     * offer's token is sub.
     */
    private static final String SUBSCRIPTION = "\"subscriptionOfferDetails\":[{\"offerToken\":\"sub\",\"pricingPhases\":[{\"formattedPrice\":\"$0.99\",\"priceCurrencyCode\":\"USD\",\"priceAmountMicros\":990000},{\"formattedPrice\":\"$4.99\"}]},{\"offerToken\":\"other\"}]";

    private static ProductInfo info(String offers) throws Exception {
        return new ProductInfo(new ProductDetails("{\"productId\":\"gems\",\"type\":\"inapp\"," + offers + "}"));
    }

    /**
     * Joined into one string, so a failure shows all four values side by side.
     */
    private static void assertPrice(String price, String currency, long micros, String token, ProductInfo info) {
        assertEquals(price + " " + currency + " " + micros + " " + token,
                info.getPrice() + " " + info.getPriceCurrencyCode() + " " + info.getPriceAmountMicros() + " " + info.getOfferToken());
    }

    @Test
    public void priceComesFromTheFirstOfferFound() throws Exception {
        // The order of preference is the list's first offer, then the single offer, then the first
        // subscription offer's first phase; an empty list counts as absent.
        assertPrice("$1.99", "USD", 1990000, "list", info(LIST + "," + SINGLE + "," + SUBSCRIPTION));
        assertPrice("2,50 €", "EUR", 2500000, "single", info("\"oneTimePurchaseOfferDetailsList\":[]," + SINGLE + "," + SUBSCRIPTION));
        assertPrice("$0.99", "USD", 990000, "sub", info(SUBSCRIPTION));
        // With no phases, the token still comes from the offer while the prices fall to empty and
        // 0.
        assertPrice("", "", 0, "bare", info("\"subscriptionOfferDetails\":[{\"offerToken\":\"bare\",\"pricingPhases\":[]}]"));
        assertPrice("", "", 0, "", info("\"title\":\"Gems\""));
        assertEquals("gems", info(LIST).getProductId());
    }

    @Test
    public void purchaseKeepsItsFirstProduct() throws Exception {
        assertEquals("gems", new PurchaseInfo(new Purchase("{\"productIds\":[\"gems\",\"coins\"]}", "sig")).getProductId());
        // No products gives an empty id, not null.
        assertEquals("", new PurchaseInfo(new Purchase("{\"productIds\":[]}", "sig")).getProductId());
    }
}
