// Stand-in for the in-app billing helper, which talks to the store's billing service. No store is
// reached and the app stays unpaid: setup succeeds, the inventory holds no purchase, and a
// purchase flow ends in failure. Only a test can record a purchase (recordPurchaseForTest).
package ch.torroren.swisshockey.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class IabHelper {

	private static final String TAG = "IabHelper";

	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_BILLING_UNAVAILABLE = 3;

	// Filled only by tests, never by the app.
	private static final Set<String> purchasesForTest = new LinkedHashSet<String>();

	private boolean debugLogging = false;
	private boolean asyncInProgress = false;
	private String asyncOperation = "";
	private int flowRequestCode = -1;
	private OnIabPurchaseFinishedListener flowListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/** The context and the public key are not needed: nothing is bound or verified. */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	/** Setup succeeds at once, on the calling thread. */
	public void startSetup(OnIabSetupFinishedListener listener) {
		logDebug("setup");
		listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful (billing stand-in)."));
	}

	/** Answers at once, on the calling thread, with the purchases a test recorded (normally none). */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		flagStartAsync("queryInventory");
		Inventory inventory = new Inventory();
		synchronized (purchasesForTest) {
			for (String sku : purchasesForTest) {
				inventory.addPurchase(new Purchase(sku));
			}
		}
		flagEndAsync();
		listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory);
	}

	/**
	 * Throws IllegalStateException while another operation is in progress. Otherwise the flow ends
	 * at once in failure, since there is no store to buy from: the listener gets a failure result
	 * and no purchase.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		flagStartAsync("launchPurchaseFlow");
		flowRequestCode = requestCode;
		flowListener = listener;
		logDebug("purchase flow for " + sku);
		endFlow(new IabResult(RESULT_BILLING_UNAVAILABLE, "Billing unavailable (billing stand-in): " + sku + " not bought."));
	}

	/** True only for the request code of a running purchase flow, which then ends as cancelled. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (flowListener == null || requestCode != flowRequestCode) {
			return false;
		}
		endFlow(new IabResult(RESULT_USER_CANCELED, "User canceled."));
		return true;
	}

	public void flagEndAsync() {
		logDebug("ending async operation: " + asyncOperation);
		asyncInProgress = false;
		asyncOperation = "";
	}

	/** Nothing is bound, so nothing is released. */
	public void dispose() {
	}

	/** Test-only: makes later inventory queries report a purchase of sku. */
	public static void recordPurchaseForTest(String sku) {
		synchronized (purchasesForTest) {
			purchasesForTest.add(sku);
		}
	}

	/** Test-only: forgets the purchases recorded by recordPurchaseForTest. */
	public static void clearPurchasesForTest() {
		synchronized (purchasesForTest) {
			purchasesForTest.clear();
		}
	}

	private void flagStartAsync(String operation) {
		if (asyncInProgress) {
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation (" + asyncOperation + ") is in progress.");
		}
		asyncInProgress = true;
		asyncOperation = operation;
		logDebug("starting async operation: " + operation);
	}

	private void endFlow(IabResult result) {
		OnIabPurchaseFinishedListener listener = flowListener;
		flowListener = null;
		flowRequestCode = -1;
		flagEndAsync();
		if (listener != null) {
			listener.onIabPurchaseFinished(result, null);
		}
	}

	private void logDebug(String message) {
		if (debugLogging) {
			Log.d(TAG, message);
		}
	}
}
