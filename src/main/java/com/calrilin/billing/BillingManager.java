/*
 * Wraps the Google Play Billing client so that Unity code can call static methods, each of which
 * reports back through UnityCallback.onResult with a response code and an optional payload. One
 * shared BillingClient is built lazily by connect on the UI thread. startCommand makes each query
 * wait until that client is ready, connecting first if it is not. A purchase is split across
 * calls: requestPurchase stores the target sku and callback, fetches product details and launches
 * the billing flow, and the outcome later arrives in mMasterPurchaseListener. Two helpers also
 * check for and open the Play Store app.
 */
package com.calrilin.billing;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsParams.Product;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingManager 
{
	/**
	 * Null until the first connect, then reused by every command; it is never rebuilt, even after
	 * a disconnect.
	 */
	static BillingClient mBillingClient;
	
	/**
	 * Callback of the single purchase in flight, shared by requestPurchase, the master listener
	 * and onPurchaseError; each of them clears it after answering, so a purchase result is
	 * delivered at most once.
	 */
	static UnityCallback mPurchaseCallback;
	static String mTargetSku;
	
	// Delivers the result of the pending purchase of mTargetSku to mPurchaseCallback, once.
	static final PurchasesUpdatedListener mMasterPurchaseListener = new PurchasesUpdatedListener()
	{
		@Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> list) 
		{
			// Updates that arrive after the pending callback was cleared, or without any request,
			// are dropped.
			if (mPurchaseCallback == null)
            {
				return;
            }
			
			int resultCode = result.getResponseCode();
			if (resultCode == BillingResponseCode.OK && list != null)
            {
				for (Purchase purchase : list)
				{
					// Only each purchase's first sku is compared; if the result is OK but no
					// purchase matches, nothing is reported and the callback stays pending.
					if (purchase.getSkus().get(0).equals(mTargetSku))
					{
						mPurchaseCallback.onResult(resultCode, purchase);
						mPurchaseCallback = null;
						break;
					}
				}
            }
            else 
            {
            	// Any non-OK code, or OK with a null list, is reported with no purchase.
            	mPurchaseCallback.onResult(resultCode, null);
            	mPurchaseCallback = null;
            }
        }
    };
	
	static void connect(final UnityCallback callback)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() 
            {
        		// The client is built with the master listener, so every purchase update from the
        		// library goes through that one listener.
        		if (mBillingClient == null)
        			mBillingClient = BillingClient.newBuilder(UnityPlayer.currentActivity).setListener(mMasterPurchaseListener).enablePendingPurchases().build();
                
            	mBillingClient.startConnection(new BillingClientStateListener() 
            	{
            	    // This can fire after setup has already reported, so the same callback may be
            	    // called a second time with SERVICE_DISCONNECTED.
            	    public void onBillingServiceDisconnected() 
            	    {
            	    	callback.onResult(BillingResponseCode.SERVICE_DISCONNECTED, null);
            	    }

            	    public void onBillingSetupFinished(BillingResult billingResult) 
            	    {
            	    	callback.onResult(billingResult.getResponseCode(), null);
            	    }
            	});
            }
        });
	}
	
	static void consumePurchase(final String purchaseToken, final UnityCallback callback)
	{
        startCommand(callback, new Runnable() {
            public void run() 
            {
            	ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                mBillingClient.consumeAsync(params, new ConsumeResponseListener() 
                {
    				@Override
    				public void onConsumeResponse(BillingResult result, String purchaseToken) 
    				{	
    					// Only the response code is passed on; the payload is always null here.
    					callback.onResult(result.getResponseCode(), null);
    				}
                });
            }
        });
	}
	
	static void queryPurchases(final String skuType, final UnityCallback callback)
	{
        startCommand(callback, new Runnable() {
            public void run() 
            {
            	mBillingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) 
                    {
                        // The purchases list is handed over as given, together with its code.
                        callback.onResult(billingResult.getResponseCode(), purchasesList);
                    }
                });
            }
        });
	}
	
	static void querySkuDetails(final String[] skus, final String skuType, final UnityCallback callback)
	{		
        startCommand(callback, new Runnable() {
            public void run() 
            {
            	// Arrays.asList gives a fixed-size list view backed by skus.
            	SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(skus)).setType(skuType);
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) 
                    {
                        callback.onResult(billingResult.getResponseCode(), skuDetailsList);
                    }
                });
            }
        });
	}
	
	static void requestPurchase(final String sku, final String skuType, final UnityCallback callback)
	{
		// An earlier pending callback is dropped without being answered; the new sku and callback
		// replace it, so the listener matches only the latest request.
		if (mPurchaseCallback != null)
        {
			mPurchaseCallback = null;
        }
		
		mTargetSku = sku;
		mPurchaseCallback = callback;
		
		// A failed connection reports through callback inside startCommand but does not clear
		// mPurchaseCallback.
		startCommand(callback, new Runnable() {
            public void run() 
            {
            	List<Product> products = new ArrayList<Product>();
            	products.add(Product.newBuilder().setProductId(sku).setProductType(skuType).build());
            	
            	QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder().setProductList(products);
                mBillingClient.queryProductDetailsAsync(params.build(), new ProductDetailsResponseListener() 
                {
					@Override
					public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) 
					{
						if (billingResult.getResponseCode() == BillingResponseCode.OK)
						{
							if (productDetailsList != null && productDetailsList.size() > 0)
							{
								List<ProductDetailsParams> productDetailsParamsList = new ArrayList<ProductDetailsParams>();
								// Only the first details entry is used, matching the single
								// product requested.
								productDetailsParamsList.add(ProductDetailsParams.newBuilder().setProductDetails(productDetailsList.get(0)).build());
								BillingFlowParams billingParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
								BillingResult result = mBillingClient.launchBillingFlow(UnityPlayer.currentActivity, billingParams);
								// On OK nothing is reported here; the outcome arrives later
								// through mMasterPurchaseListener.
								if (result.getResponseCode() != BillingResponseCode.OK)
								{
									onPurchaseError(callback, result);
								}
							}
							else
							{
								// An OK query with no details, for example an unknown product id,
								// is reported with the OK code and a null payload, so the caller
								// must tell this apart from success.
								onPurchaseError(callback, billingResult);
							}
						}
						else
						{
							onPurchaseError(callback, billingResult);
						}
					}
                });
            }
        });
	}
	
	/**
	 * Clearing the pending callback here makes the master listener ignore any later update for
	 * this attempt.
	 */
	static void onPurchaseError(final UnityCallback callback, BillingResult result)
	{
		callback.onResult(result.getResponseCode(), null);
		mPurchaseCallback = null;
	}
	
	// Runs the command at once when connected, otherwise connects first and reports a failed connection.
	static void startCommand(final UnityCallback callback, final Runnable runnable)
	{
		if (mBillingClient != null && mBillingClient.isReady())
        {
			// When ready, the command is posted to the UI thread; otherwise it runs directly
			// inside the connect callback.
			UnityPlayer.currentActivity.runOnUiThread(runnable);
        }
        else
        {
        	connect(new UnityCallback() {
                public void onResult(int result, Object list) 
                {
                    // A failed connection reports its code with a null payload, and the command
                    // never runs.
                    if (result != BillingResponseCode.OK) 
                    {
                        callback.onResult(result, null);
                        return;
                    }
                    
                    runnable.run();
                }
            });
        }
	}
	
	public static boolean isGoogleStoreInstalled()
	{
		Activity activity = UnityPlayer.currentActivity;
		// The store counts as installed only if the package manager returns a launch intent for
		// the Play Store package.
		Intent storeIntent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
		return (storeIntent != null);
	}

	public static void openGoogleStore()
	{
		Activity activity = UnityPlayer.currentActivity;
		Intent storeIntent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
		// Without a launch intent nothing happens, and the caller gets no signal.
		if (storeIntent != null) {
			activity.startActivity(storeIntent);
		}
	}
}
