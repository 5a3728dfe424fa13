/*
 * Decides whether the user may add another subscription: premium users and users with no
 * subscriptions may, and otherwise only if every stored subscription is at a premium school.
 */
package com.soltevio.vertretungsplan.billing;

import android.content.Context;

import com.soltevio.vertretungsplan.storage.LocalSubscription;
import com.soltevio.vertretungsplan.storage.VertretungsplanDataSource;

import java.util.List;

public class PremiumUtils {

	public static boolean mayAddSubscription(PremiumHelper premiumHelper, Context c) {
		if (premiumHelper.isPremium())
			return true;

		List<LocalSubscription> localSubscriptions = new VertretungsplanDataSource(c).getAllSubscriptions();
		if (localSubscriptions.size() < 1)
			return true;

		String schoolID = null;

		for (LocalSubscription sub : localSubscriptions) {
			if (schoolID == null)
				schoolID = sub.getSubscription().getSchool();
			if (!sub.isSchoolPremium())
				return false;
		}

		return true;
	}

	public static boolean usesOnlyPremiumSchools(Context context) {
		List<LocalSubscription> subscriptions = new VertretungsplanDataSource(context).getAllSubscriptions();

		// An empty list skips the loop and returns true.
		for (LocalSubscription sub : subscriptions) {
			if (!sub.isSchoolPremium())
				return false;
		}

		return true;
	}

}
