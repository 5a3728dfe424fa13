/*
 * Stores a premium flag under the "premium" key of the default SharedPreferences and keeps it in
 * step with the billing service through an IabHelper. init creates and sets up the helper. Only
 * after that can refreshPremiumState, purchasePremium and handleActivityResult use it. A
 * successful inventory query overwrites the flag with whether the one SKU is owned, while
 * isPremium only reads the stored flag, so it answers without the helper. dispose releases the
 * helper, and a later init builds a new one.
 */
package com.soltevio.vertretungsplan.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.soltevio.vertretungsplan.billing.util.IabHelper;
import com.soltevio.vertretungsplan.billing.util.IabResult;
import com.soltevio.vertretungsplan.billing.util.Inventory;
import com.soltevio.vertretungsplan.billing.util.Purchase;

import java.io.IOException;

public class PremiumHelperImpl implements PremiumHelper {

	private SharedPreferences preferences;

	private IabHelper iabHelper;

	/**
	 * Null when built with the Context constructor; only purchasePremium reads it, to launch the
	 * purchase flow.
	 */
	private final Activity activity;
	private final Context context;

	public PremiumHelperImpl(Activity activity) {
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		this.activity = activity;
		this.context = activity;
	}

	public PremiumHelperImpl(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.context = context;
		this.activity = null;
	}

	@Override
	public void init(final InitCallback callback) {
		// The setup result is passed on to the callback, which must not be null here, unlike in
		// refreshPremiumState.
		initIab(context, new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess())
					callback.success();
				else
					callback.error(result.getMessage());
			}
		});
	}

	/**
	 * Returns the current premium status
	 *
	 * @return the state of the premium status
	 */
	@Override
	public boolean isPremium() {
		return preferences.getBoolean("premium", false);
	}

	/**
	 * Queries an inventory which determines if the user has purchased premium.
	 * Updates the stored premium state afterwards.
	 * @param callback callback that will be notified of the result, may be null
	 */
	@Override
	public void refreshPremiumState(final RefreshPremiumCallback callback) {
		try {
			// If another async helper operation is already running, the exception is only printed
			// and the callback is never called.
			iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inv) {
					if (result.isFailure()) {
						Log.d("PremiumHelper", "Failed getting Inventory: " + result.getMessage());
						if (callback != null)
							callback.error(result.getMessage());
					} else {
						// Any successful query sets the flag, to false as well as true, so a
						// purchase that is no longer in the inventory clears it.
						preferences.edit().putBoolean("premium", inv.hasPurchase("com.soltevio.vertretungsplan_2.pro")).apply();
						if (callback != null)
							callback.success();
					}
				}
			});
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the current premium status
	 */
	@Override
	public void setPremiumState(boolean state) {
		preferences.edit().putBoolean("premium", state).apply();
	}

	private void initIab(Context context, IabHelper.OnIabSetupFinishedListener listener) {
		// Each call replaces the field with a fresh helper, so init must finish before the other
		// helper-based methods are used.
		iabHelper = new IabHelper(context, xorEncryptDecrypt(""));
		iabHelper.startSetup(listener);
	}

	/**
	 * Releases the used IabHelper
	 */
	@Override
	public void dispose() {
		// The helper is asked to dispose only after pending async work ends; the field is cleared
		// at once either way.
		if (iabHelper != null)
			iabHelper.disposeWhenFinished();
		iabHelper = null;
	}

	@Override
	public void purchasePremium(final PurchaseCallback callback) throws IOException {
		try {
			// Request code 1 identifies this flow when the result comes back through
			// handleActivityResult.
			iabHelper.launchPurchaseFlow(activity, "com.soltevio.vertretungsplan_2.pro", 1, new IabHelper.OnIabPurchaseFinishedListener() {
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase info) {
					// Success also requires the returned SKU to match the requested one; otherwise
					// the error path gets the result message.
					if (result.isSuccess() && info.getSku().equals("com.soltevio.vertretungsplan_2.pro"))
						callback.success();
					else
						callback.error(result.getMessage());
				}
			}, "");
		} catch (IabHelper.IabAsyncInProgressException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
		// Must be forwarded from the activity's result handling so the helper can complete a
		// purchase flow it launched.
		iabHelper.handleActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Decodes the obfuscated billing key by XOR-ing it with a fixed key
	 */
	static String xorEncryptDecrypt(String input) {
		char[] key = "".toCharArray();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			// Each character is XOR-ed with the key character at i modulo key length, so the key
			// repeats: for a 3-character key, positions 0 to 4 use key[0], key[1], key[2], key[0],
			// key[1]; applying it twice restores the input.
			builder.append((char) (input.charAt(i) ^ key[i % key.length]));
		}
		return builder.toString();
	}

}
