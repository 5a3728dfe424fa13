/*
 * Decides from the premium flag and the locally stored subscriptions whether the user may add
 * another subscription. Both methods load every subscription from VertretungsplanDataSource on
 * each call.
 */
package android.support.v7.com.johan.vertretungsplan.billing;

import android.content.Context;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;

import java.util.List;

public abstract class PremiumUtils {
    /**
     * Premium users may always add a subscription. Other users may add one when they have no
     * subscriptions yet, or when every subscribed school is premium. Example: a non-premium user
     * with one non-premium school gets false, and one with no subscriptions gets true.
     */
    public static boolean mayAddSubscription(PremiumHelper helper, Context context) {
        if (!helper.isPremium()) {
            VertretungsplanDataSource source = new VertretungsplanDataSource(context);
            List<LocalSubscription> subs = source.getAllSubscriptions();
            if (subs.size() >= 1) {
                //If a subscription already exists and any subscribed school is not premium: not allowed
                String officialName = null;
                for (LocalSubscription sub : subs) {
                    if (officialName == null) {
                        officialName = sub.getSubscription().getSchool();
                    }
                    //Check if premium
                    if (!sub.isSchoolPremium()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns true for an empty list, because no subscription fails the check.
     */
    public static boolean usesOnlyPremiumSchools(Context context) {
        VertretungsplanDataSource source = new VertretungsplanDataSource(context);
        List<LocalSubscription> subs = source.getAllSubscriptions();
        for (LocalSubscription sub : subs) {
            //Check if premium
            if (!sub.isSchoolPremium()) {
                return false;
            }
        }
        return true;
    }
}
