package com.soltevio.vertretungsplan.billing;

import android.content.Intent;

import java.io.IOException;

/**
 * This wrapper class contains all the methods needed to use in-app purchases
 */
public interface PremiumHelper {

	void init(final InitCallback callback);

	/**
	 * Returns the current premium status
	 *
	 * @return the state of the premium status
	 */
	boolean isPremium();

	/**
	 * Queries an inventory which determines if the user has purchased premium.
	 * Updates the stored premium state afterwards.
	 * @param callback callback that will be notified of the result, may be null
	 */
	void refreshPremiumState(final RefreshPremiumCallback callback);

	/**
	 * Stores the current premium status
	 */
	void setPremiumState(boolean state);

	/**
	 * Releases the used IabHelper
	 */
	void dispose();

	void purchasePremium(PurchaseCallback callback) throws IOException;

	void handleActivityResult(int requestCode, int resultCode, Intent intent);

	interface InitCallback {
		void success();
		void error(String errorString);
	}
	interface RefreshPremiumCallback {
		void success();
		void error(String errorString);
	}
	interface PurchaseCallback {
		void success();
		void error(String errorString);
	}

}
