/*
 * Declares the premium contract. init connects to billing, isPremium answers synchronously,
 * refreshPremiumState and purchasePremium work asynchronously, and dispose releases billing. Each
 * callback interface reports either success or an error message.
 */
package android.support.v7.com.johan.vertretungsplan.billing;

public interface PremiumHelper {
    void init(InitCallback initCallback);

    boolean isPremium();

    void refreshPremiumState(RefreshPremiumCallback callback);

    void dispose();

    void purchasePremium(android.support.v7.com.johan.vertretungsplan.billing.PremiumHelper.PurchaseCallback callback);

    interface RefreshPremiumCallback {
        void success();

        void error(String errorMsg);
    }

    interface PurchaseCallback {
        void success();

        void error(String errorMsg);
    }

    interface InitCallback {
        void success();

        void error(String errorMsg);
    }

}
