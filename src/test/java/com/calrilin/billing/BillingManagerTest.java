/*
 * Runs BillingManager's static calls against the billing stub and records, in order, every code
 * and payload the callback gets. BillingManager's purchase listener is also called by hand to show
 * when a late or matching purchase reaches the pending callback.
 */
package com.calrilin.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.calrilin.unity3d.player.MFUnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private final List<Integer> mCodes = new ArrayList<>();
    private final List<Object> mResults = new ArrayList<>();
    private final UnityCallback mCallback = (result, list) -> {
        mCodes.add(result);
        mResults.add(list);
    };
    private Activity mActivity;

    @Before
    public void launch() {
        // These statics outlive a test, so a client or pending callback left by an earlier test
        // would change what this one sees.
        BillingManager.mBillingClient = null;
        BillingManager.mPurchaseCallback = null;
        mActivity = Robolectric.buildActivity(MFUnityPlayerNativeActivity.class).setup().get();
    }

    private static Purchase purchase(String productId) throws Exception {
        // Only productIds and purchaseToken are set; the token is t- plus the id, for example
        // t-gems, and the signature is arbitrary.
        return new Purchase("{\"productIds\":[\"" + productId + "\"],\"purchaseToken\":\"t-" + productId + "\"}", "sig");
    }

    @Test
    public void connectAnswersOk() {
        BillingManager.connect(mCallback);
        // The stub reports setup at once, so the code is there with no looper idling.
        assertEquals(Arrays.asList(BillingResponseCode.OK), mCodes);
    }

    @Test
    public void skuDetailsComeForEachSku() {
        BillingManager.querySkuDetails(new String[] {"gems", "coins"}, "inapp", mCallback);
        // A single OK answer carries a list with one entry per id, in the order asked, so the
        // second entry mentions coins.
        assertEquals(Arrays.asList(BillingResponseCode.OK), mCodes);
        assertEquals(2, ((List<?>) mResults.get(0)).size());
        assertTrue(((List<?>) mResults.get(0)).get(1).toString().contains("coins"));
    }

    @Test
    public void ownedPurchasesAreEmptyWhenUnpaid() {
        BillingManager.connect(mCallback);
        BillingManager.queryPurchases("inapp", mCallback);
        assertEquals(Arrays.asList(BillingResponseCode.OK, BillingResponseCode.OK), mCodes);
        // Having no owned purchases comes back as an empty list, not null.
        assertEquals(new ArrayList<>(), mResults.get(1));
    }

    @Test
    public void unpaidPurchaseIsReportedOnce() throws Exception {
        BillingManager.requestPurchase("gems", "inapp", mCallback);
        // The stub posts its cancel to the main looper, so nothing arrives until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(BillingResponseCode.USER_CANCELED), mCodes);
        assertNull(mResults.get(0));
        // A purchase arriving after the cancel is not passed on, and the callback still holds one
        // code.
        BillingManager.mMasterPurchaseListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Arrays.asList(purchase("gems")));
        assertEquals(1, mCodes.size());
    }

    @Test
    public void paidPurchaseMatchesTheTargetOnly() throws Exception {
        // Setting the target and the callback by hand stands for a requestPurchase still waiting
        // for its answer.
        BillingManager.mTargetSku = "gems";
        BillingManager.mPurchaseCallback = mCallback;
        Purchase gems = purchase("gems");
        BillingManager.mMasterPurchaseListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Arrays.asList(purchase("coins")));
        assertTrue(mCodes.isEmpty());
        // Of the list, the purchase whose product matches the target is the one passed on, as the
        // same object, not a copy or wrapper.
        BillingManager.mMasterPurchaseListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Arrays.asList(purchase("coins"), gems));
        // The same purchase arriving again is not reported a second time.
        BillingManager.mMasterPurchaseListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Arrays.asList(gems));
        assertEquals(Arrays.asList(BillingResponseCode.OK), mCodes);
        assertSame(gems, mResults.get(0));
    }

    @Test
    public void consumeOfAnUnownedPurchase() {
        BillingManager.consumePurchase("token", mCallback);
        // The stub's ITEM_NOT_OWNED reaches the callback unchanged.
        assertEquals(Arrays.asList(BillingResponseCode.ITEM_NOT_OWNED), mCodes);
    }

    @Test
    public void storeIsFoundAndOpened() {
        assertFalse(BillingManager.isGoogleStoreInstalled());
        BillingManager.openGoogleStore();
        // With nothing to resolve, opening the store starts no activity.
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.Store";
        // A launcher activity in that package is what makes the store count as installed and lets
        // it be opened.
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.vending"), store);
        assertTrue(BillingManager.isGoogleStoreInstalled());
        BillingManager.openGoogleStore();
        assertEquals("com.android.vending", shadowOf(mActivity).getNextStartedActivity().getComponent().getPackageName());
    }
}
