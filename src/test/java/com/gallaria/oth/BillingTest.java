/*
 * Drives purchases and restores through AndroidInterface and decides, per test, whether the
 * package manager lists a billing service. One test replaces the activity's billing helper with
 * one that pays every purchase and lists one owned item. Results are read from the lines printed
 * for the engine, which Engine.count collects after running the main looper.
 */
package com.gallaria.oth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.gallaria.oth.util.IabHelper;
import com.gallaria.oth.util.IabResult;
import com.gallaria.oth.util.Purchase;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * In-app purchase, from AndroidInterface through BillingManager and the billing helper to the
 * engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	@Rule
	public Engine engine = new Engine();

	/** The device lists the billing service, as one with the store does. */
	private static void listBillingService() {
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "InAppBillingService";
		// The billing helper binds with this intent action, so without this entry setup finds no
		// service and billing stays off.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent("com.android.vending.billing.InAppBillingService.BIND"), info);
	}

	/** Buys the item, and the store's purchase screen comes back with RESULT_OK. */
	private void buy(AllegroActivity activity, String item) {
		AndroidInterface.PurchaseItem(item);
		Engine.idle();
		// The purchase request is posted, so the looper must run first; the store screen then
		// appears as the next activity started for result, and its ITEM_ID extra must equal the
		// item.
		Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(item, store.getStringExtra("ITEM_ID"));
		// receiveResult answers the store screen with RESULT_OK and no data, and the looper runs
		// again so the result's messages reach the engine.
		shadowOf(activity).receiveResult(store, Activity.RESULT_OK, null);
		Engine.idle();
	}

	@Test
	public void withoutBillingAPurchaseWarnsAndRestoreFails() {
		Engine.launch();
		AndroidInterface.PurchaseItem("coins_100");
		// With billing off, BillingManager sends message 14, and the test expects it to reach the
		// engine as nativePurchaseDone(0) along with an alert dialog.
		assertTrue(engine.got("[engine] nativePurchaseDone(0)"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AndroidInterface.RestoreIAP();
		// RestoreIAP with billing off calls nativeRestoreIAP with PURCHASE_FAIL at once, printed
		// here as -1.
		assertTrue(engine.got("[engine] nativeRestoreIAP(-1)"));
		assertFalse(AndroidInterface.HasItem("coins_100"));
	}

	@Test
	public void firstSuccessfulSetupRestoresOnceAndNotOnTheNextStart() {
		listBillingService();
		Engine.launch().pause().stop().destroy();
		// The first successful setup restores once; the second launch in the same test must not
		// restore again, so the count stays at 1.
		assertEquals(1, engine.count("[engine] nativeRestoreIAP(1)"));
		Engine.launch();
		assertEquals(1, engine.count("[engine] nativeRestoreIAP(1)"));
		assertTrue(BillingManager.shareInstance().IsIAPEnable());
	}

	@Test
	public void unpaidPurchaseFails() {
		listBillingService();
		AllegroActivity activity = Engine.launch().get();
		buy(activity, "coins_100");
		// With the unchanged helper, RESULT_OK without data is expected to end as
		// nativePurchaseDone(-1).
		assertTrue(engine.got("[engine] nativePurchaseDone(-1)"));
	}

	@Test
	public void paidPurchaseIsConsumedAndOwnedItemsAreRestored() {
		listBillingService();
		AllegroActivity activity = Engine.launch().get();
		// The store of this test pays every purchase and lists "noads" as owned.
		activity.mHelper = new IabHelper(activity, "") {
			@Override
			protected Purchase storeAnswer(String sku, int resultCode, Intent data) {
				return new Purchase(sku);
			}

			@Override
			public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
				// Answering at once with an OK result makes RestoreIAP store ["noads"] as the
				// owned list and call nativeRestoreIAP with PURCHASE_SUCCESS.
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "owned"), Arrays.asList("noads"));
			}
		};
		buy(activity, "coins_100");
		// A paid purchase is sent as message 5 for consumption, and a successful consume sends
		// message 1, expected here as nativePurchaseDone(1).
		assertTrue(engine.got("[engine] nativePurchaseDone(1)"));

		// HasItem reads only the owned list that RestoreIAP fills, so noads is unknown before the
		// restore, and coins_100 stays unknown after it because the inventory lists only noads.
		assertFalse(AndroidInterface.HasItem("noads"));
		AndroidInterface.RestoreIAP();
		Engine.idle();
		assertTrue(AndroidInterface.HasItem("noads"));
		assertFalse(AndroidInterface.HasItem("coins_100"));
	}
}
