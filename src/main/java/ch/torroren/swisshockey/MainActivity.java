/*
 * Home screen of the app: on creation it initialises the StartApp SDK, starts MyService, sets up
 * in-app billing and an AdMob banner, and wires the buttons that open the other screens. Billing
 * setup runs asynchronously and, when it succeeds, queries the inventory. That query and a
 * finished purchase both call removeAds, which stores the "no_ads" flag in the default shared
 * preferences and hides or shows the ad areas. onResume reads that flag back to choose between
 * hiding ads and showing the StartApp slider, and to set doHome. doHome gates the StartApp pause
 * and resume calls. onDestroy clears live matches, stops the service and disposes of the billing
 * helper.
 */
package ch.torroren.swisshockey;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import ch.torroren.swisshockey.db.MyDatabase;
import ch.torroren.swisshockey.java.MyService;
import ch.torroren.swisshockey.util.IabHelper;
import ch.torroren.swisshockey.util.IabResult;
import ch.torroren.swisshockey.util.Inventory;
import ch.torroren.swisshockey.util.Purchase;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MainActivity extends SwissHockeyActivity {

	/**
	 * Obtained in onStart and used in onPause, so onPause relies on onStart having run first.
	 */
	private GoogleAnalyticsTracker tracker;

	private StartAppAd startAppAd = null;
	private AdView adView;

	/**
	 * Cleared by the handlers that open the app's other screens and by about(), and reset in
	 * onResume to true only when no_ads was not bought. While it is true, onPause and onResume
	 * forward to startAppAd.
	 */
	private boolean doHome = true;
	/**
	 * Created in onCreate and set to null in onDestroy; each billing callback and the purchase
	 * button check it for null first, so callbacks arriving after destruction do nothing.
	 */
	private IabHelper mHelper;
	/**
	 * On a failed result this only logs; on success with SKU "no_ads" it calls removeAds(true),
	 * and any other SKU is ignored.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (mHelper != null) {
				// Tested before purchase.getSku(), so a failed result never dereferences the
				// purchase object.
				if (result.isFailure()) {
					log("Error purchasing: " + result);
				} else if (purchase.getSku().equals("no_ads")) {
					// bought no_ads. remove ads
					log("Thank you for upgrading to premium!");
					removeAds(true);
				}
			}
		}
	};
	/**
	 * Reached through queryInventoryAsync once billing setup succeeds. Owning a "no_ads" purchase
	 * gives removeAds(true) and lacking one gives removeAds(false), so the stored flag follows the
	 * store's record and can turn ads back on. A failed query leaves the flag unchanged.
	 */
	private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (mHelper != null) {
				if (result.isFailure()) {
					log("Failed to query inventory: " + result);
				} else {
					Purchase noAds = inventory.getPurchase("no_ads");
					removeAds(noAds != null);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StartAppSDK.init(this, getString(R.string.startapp_dev_id), getString(R.string.startapp_app_id), true);

		setContentView(R.layout.main);
		log("onCreate MainActivity");

		startAppAd = new StartAppAd(this);

		// The same service is stopped again in onDestroy.
		startService(new Intent(this, MyService.class));

		// Public key handed to IabHelper together with this activity.
		String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiojnkg80RxBPxKUckld32/ZPKlp4YQnYqk4ebbEbdAFQ0PzEdQZGafA/wT9yQSKnsV4m+kBoHUDGFO+s/gWbc4kTmf1q8rTf+r/ATzo8caFBPfuRcP4HWWvs1wypPQzqDr7MBnBE3bGMyZsS1Aw8x+aAbyDe8pLIc6LsLQcjuh52a7ZKZDiigB93WDVPyvMiWRuLVQjJqyKU4Sutp2a810MQU3MkhGiUUZjY21L6EEvNn2Q/C7p2YMHpKicpKeNhvADnKXWH5aeOGkSt8kU51JjOcgeqSmgMSU4tAgS8l9YP+dfTQwW/A0YhSD5+3A7oDIanwH+YPVEK8YBkZcH3uQIDAQAB";
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		mHelper.enableDebugLogging(true);

		// The inventory query starts only from this callback, after a successful setup and while
		// mHelper still exists, so the no_ads state is checked once per creation.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					log("Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});

		// Create an ad.
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.ad_mob_id));
		adView.setAdSize(AdSize.SMART_BANNER);

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = (LinearLayout) findViewById(R.id.adMobMediationLayout);
		// removeAds later switches this container's visibility, and LayoutAdListener receives the
		// same layout.
		layout.addView(adView);
		// Set AdListener.
		adView.setAdListener(new LayoutAdListener(layout));

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		findViewById(R.id.liveButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doHome = false;
				Intent intent = new Intent(v.getContext(),
						MatchesListDbActivity.class);
				// REORDER_TO_FRONT brings an existing match list forward instead of stacking a new
				// one; the LEAGUE extra passes "LNA".
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("LEAGUE", "LNA");
				startActivity(intent);
			}
		});

		findViewById(R.id.ranking).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doHome = false;
				Intent intent = new Intent(v.getContext(),
						RankingTabActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.calendarButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// doHome is not cleared here because the dialog only opens a screen when one of
				// its own buttons is pressed, and those buttons clear it.
				openCalendarDialog();
			}
		});

		findViewById(R.id.statistics).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doHome = false;
				Intent intent = new Intent(v.getContext(),
						StatisticsActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.playoffButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doHome = false;
				Intent intent = new Intent(v.getContext(), PlayoffActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.settingsButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doHome = false;
				Intent intent = new Intent(v.getContext(),
						PreferencesActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.playoutButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doHome = false;
				Intent intent = new Intent(v.getContext(), PlayoutActivity.class);
				startActivity(intent);
			}
		});

		// Starts the purchase of "no_ads" with request code 10001; the result returns through
		// onActivityResult to mHelper and from there to mPurchaseFinishedListener.
		findViewById(R.id.adsRemover).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doHome = false;
				if (mHelper != null)
					try {
						mHelper.launchPurchaseFlow(MainActivity.this, "no_ads", 10001,
								mPurchaseFinishedListener);
					} catch (IllegalStateException e) {
						// An IllegalStateException from launchPurchaseFlow is caught and answered
						// with flagEndAsync instead of escaping the click handler.
						mHelper.flagEndAsync();
					}
			}
		});
	}

	/**
	 * Results the helper recognises, such as the 10001 purchase flow, are consumed; all other
	 * results go to the superclass. When mHelper is null the condition is false, so nothing is
	 * passed on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (mHelper != null
				&& !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
		tracker = GoogleAnalyticsTracker.getInstance();

		// Each start opens a new analytics session, and onPause dispatches and stops it.
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("MainActivity");

		setUpActionBar("Home");

	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
		tracker.dispatch();

		tracker.stopSession();
		// Skipped after a handler has cleared doHome or when no_ads was bought, so StartApp is
		// paused only when neither applies.
		if (startAppAd != null && doHome) {
			this.log("startAppAd.onPause()");
			startAppAd.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
		// Clearing live matches and stopping MyService here ties both to the lifetime of the home
		// screen.
		MyDatabase myDatabase = new MyDatabase(this);
		myDatabase.clearLiveMatches();

		Intent intent = new Intent(this, MyService.class);
		stopService(intent);

		if (adView != null) {
			adView.destroy();
		}
		// Releases the billing service; callbacks that arrive later find mHelper null.
		mHelper.dispose();
		mHelper = null;
		destroy();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The stored flag lets a previous purchase hide the ads without waiting for the inventory
		// query.
		boolean noAdsPurchased = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("no_ads", false);
		if (noAdsPurchased) {
			removeAds(true);
		} else {
			StartAppAd.showSlider(this);
		}

		// Recomputed on every resume from the same flag, so returning from another screen
		// re-enables the StartApp calls unless no_ads was bought.
		doHome = !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("no_ads", false);
		if (startAppAd != null && doHome) {
			startAppAd.onResume();
		}
		adView.resume();
	}

	/**
	 * Java groups the expression as (mobile != null && mobile connected) || Wi-Fi connected. The
	 * null check keeps devices that report no mobile network info on the Wi-Fi test.
	 */
	public boolean checkConnection() {
		boolean isConnected;
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// A device without a mobile radio has no mobile network info.
		NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		isConnected = mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED
						|| connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;

		return isConnected;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Item id 3 is the value matched in onOptionsItemSelected.
		menu.add(Menu.NONE, 3, Menu.NONE, R.string.exit).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		return true;
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// The exit item behaves like Back and sends the app to the home screen.
		case 3:
			onBackPressed();
			break;
		}
		return true;
	}

	/**
	 * Instead of returning to an earlier screen, this launches the home intent and finishes the
	 * activity, so onDestroy runs, clears live matches and stops the service.
	 */
	@Override
	public void onBackPressed() {
		// move to background
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
		finish();
	}
	
	/**
	 * Each option clears doHome, opens the past or future match list and cancels the dialog.
	 * Dismissing it by Back or an outside touch opens nothing.
	 */
	private void openCalendarDialog() {
		final Dialog dialog = new Dialog(this);// here this is activity
		dialog.setTitle(R.string.calendar);
		dialog.setContentView(R.layout.calendar_dialog_layout);// your custom view.
		dialog.setCancelable(true);

		//set up button
		View pastCalendarButton = dialog.findViewById(R.id.pastCalendarButton);
		pastCalendarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doHome = false;
				Intent intent = new Intent(v.getContext(),
						PastMatchesListActivity.class);
				startActivity(intent);
				dialog.cancel();
			}
		});
		View futureCalendarButton = dialog.findViewById(R.id.futureCalendarButton);
		futureCalendarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doHome = false;
				Intent intent = new Intent(v.getContext(),
						FutureMatchesListActivity.class);
				startActivity(intent);
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * Persists the flag with commit() so that onResume and other activities reading "no_ads" see
	 * it. With true, the remove-ads control turns INVISIBLE and keeps its space, while the banner
	 * container turns GONE and frees its space; with false, both become visible again.
	 */
	private void removeAds(boolean removeAds) {
		SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		defaultPreferences.edit().putBoolean("no_ads", removeAds).commit();
		if (removeAds) {
			findViewById(R.id.adsRemoverLayout).setVisibility(View.INVISIBLE);
			findViewById(R.id.adMobMediationLayout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.adsRemoverLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.adMobMediationLayout).setVisibility(View.VISIBLE);
		}
	}

	public void about(View v) {
		doHome = false;
		switch (v.getId()) {
		case R.id.facebook:
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000")));
			} catch (Exception e) {
				e.printStackTrace();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplestudio")));
			}
			break;
		case R.id.googleplus:
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/000000000000000000000/posts")));
			} catch (Exception e) {
				e.printStackTrace();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/000000000000000000000/posts")));
			}
			break;
		case R.id.twitter:
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=ExampleStudio")));
			} catch (Exception e) {
				e.printStackTrace();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleStudio")));
			}
			break;
		case R.id.email:
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "contact@studio.example" });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			startActivity(Intent.createChooser(emailIntent, "Email..."));
			break;
		case R.id.playstore:
			try {
				final String appId = getPackageName();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
			} catch (Exception e) {
				e.printStackTrace();
				String appId = "ch.torroren.xxx";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId
						)));
			}
			break;
		case R.id.apponplaystore:
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio")));
			} catch (Exception e) {
				e.printStackTrace();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
			}
			break;
		}
	}

}
