/*
 * Backs a premium flag with Google Play Billing and caches it in the default shared preferences
 * under the key premium. init and purchasePremium each build a fresh BillingClient through
 * setupBillingClient. On the purchase path, the client's listener acknowledges matching purchases
 * and reports through a wrapping PurchaseCallback that writes the flag. refreshPremiumState
 * rebuilds the flag from the in-app purchase history. isPremium only reads the cached preference,
 * so it reflects the last refresh or purchase. dispose ends the connection and clears the client,
 * and a later refreshPremiumState builds a new one.
 */
package android.support.v7.com.johan.vertretungsplan.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import io.sentry.android.core.SentryLogcatAdapter;

import org.acra.collections.ImmutableList;

public class PremiumHelperImpl  implements PremiumHelper {
    /**
     * Set only by the Activity constructor. purchasePremium passes it to launchBillingFlow, which
     * needs an Activity.
     */
    private final Activity activity;
    private final Context context;
    /**
     * Kept from init so that refreshPremiumState reports to the same callback when it has to build
     * a client because none exists.
     */
    private InitCallback initCallback;
    private final SharedPreferences preferences;

    /**
     * Replaced by every setupBillingClient call and set to null by dispose. Every billing query
     * goes through whichever instance is current.
     */
    private BillingClient billingClient;

    /**
     * The activity serves both as the launch target for purchases and as the context for
     * preferences and the billing client.
     */
    public PremiumHelperImpl(Activity activity) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        this.activity = activity;
        this.context = activity;
    }

    /**
     * In this variant there is no Activity, so activity stays null; refreshing and reading the
     * flag use only the context.
     */
    public PremiumHelperImpl(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
        this.activity = null;
    }

    @Override
    public void init(InitCallback initCallback) {
        this.initCallback = initCallback;
        // Because the purchase callback is null here, purchase updates that arrive on this client
        // are only acknowledged; nothing is reported or stored.
        setupBillingClient(null, initCallback);
    }

    /**
     * Builds a new BillingClient whose listener handles results of launched billing flows, then
     * starts its connection, and initCallback hears whether setup succeeded. Either callback may
     * be null, in which case that outcome is dropped.
     */
    private void setupBillingClient(PurchaseCallback purchaseCallback, InitCallback initCallback) {
        billingClient = BillingClient.newBuilder(context).setListener((billingResult, purchases) -> {
            // Only an OK result with a non-null list enters this branch. USER_CANCELED and every
            // other code fall through to the branches below.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                boolean productFound = false;
                for (Purchase purchase : purchases) {
                    // Each purchase that carries the pro product id is acknowledged. Success is
                    // reported from inside the acknowledge callback, once for every matching
                    // purchase whose acknowledgement returns OK.
                    if (purchase.getProducts().contains("com.soltevio.vertretungsplan_2.pro")) {
                        productFound = true;
                        // Acknowledge
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult1 -> {
                            // A non-OK acknowledgement reports nothing to purchaseCallback.
                            if (billingResult1.getResponseCode() ==
                                    BillingClient.BillingResponseCode.OK) {
                                if (purchaseCallback != null) {
                                    purchaseCallback.success();
                                }
                            }
                        });
                    }
                }
                // An error is reported at once only when no purchase matched. When one did match,
                // the outcome arrives later from the acknowledge callback.
                if (!productFound && purchaseCallback != null) {
                    purchaseCallback.error("Product not found in purchases");
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                if (purchaseCallback != null) {
                    purchaseCallback.error("Purchase Cancelled");
                }
            } else {
                // Any other response code, or OK with a null purchase list, lands here, and the
                // billing debug message is appended to the error.
                if (purchaseCallback != null) {
                    purchaseCallback.error("Error: " + billingResult.getDebugMessage());
                }
            }
        }).enablePendingPurchases().build();
        // The connection is set up asynchronously, and onBillingSetupFinished passes the outcome
        // to initCallback.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (initCallback != null) {
                        initCallback.success();
                    }
                } else {
                    if (initCallback != null) {
                        initCallback.error("Error setting up BillingClient: " +
                                billingResult.getDebugMessage());
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public boolean isPremium() {
        // Reads only the cached flag, which defaults to false until a refresh or a purchase has
        // written it.
        return preferences.getBoolean("premium", false);
    }

    @Override
    public void refreshPremiumState(RefreshPremiumCallback refreshCallback) {
        // Builds a client when none exists, as before init or after dispose, and reuses the
        // callback that init stored.
        if (this.billingClient == null) {
            setupBillingClient(null, initCallback);
        }
        // Queries the in-app purchase history rather than current purchases, so any past record of
        // the pro product marks the user as premium.
        this.billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                // The flag is reset to false first, then set to true for each history record that
                // contains the pro product id. Example: two records for other products leave the
                // flag false, while one pro record among them makes it true.
                setPremiumState(false);
                Log.d("premium-helper", "Purchase OK");
                for (PurchaseHistoryRecord purchase : purchases) {
                    if (purchase.getProducts().contains("com.soltevio.vertretungsplan_2.pro")) {
                        setPremiumState(true);
                        Log.d("premium-helper", "Purchase found product/SKU");
                    }
                }
                // Success is reported only after the flag has been written.
                if (refreshCallback != null) {
                    refreshCallback.success();
                }
            } else {
                // A failed query also clears the flag, so isPremium returns false until the next
                // successful refresh or purchase.
                setPremiumState(false);
                Log.d("premium-helper", "Purchase not ok " + billingResult.getDebugMessage());
                if (refreshCallback != null) {
                    refreshCallback.error(billingResult.getDebugMessage());
                }
            }
        });
    }

    public void setPremiumState(boolean premium) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isPremium sees the new value right away.
        preferences.edit().putBoolean("premium", premium).apply();
    }


    @Override
    public void dispose() {
        // Ends the connection only if a client exists. Setting the field to null makes the next
        // refreshPremiumState build a new client.
        if (this.billingClient != null) {
            this.billingClient.endConnection();
        }
        this.billingClient = null;
    }

    @Override
    public void purchasePremium(PurchaseCallback purchaseCallback) {
        // A new client is built for each purchase. Its wrapper callback writes the premium flag
        // first and then forwards to the caller's callback.
        setupBillingClient(new PurchaseCallback() {
            @Override
            public void success() {
                setPremiumState(true);
                Log.d("premium-helper", "Purchase successfully");
                if (purchaseCallback != null) {
                    purchaseCallback.success();
                }
            }

            @Override
            public void error(String errorMsg) {
                // Every error from the purchase listener clears the premium flag, including
                // cancellation and a missing matching product.
                setPremiumState(false);
                SentryLogcatAdapter.w("premium-helper", "Purchase unsuccessful");
                if (purchaseCallback != null) {
                    purchaseCallback.error(errorMsg);
                }
            }
        }, new InitCallback() {
            @Override
            public void success() {
                Log.d("premium-helper", "BillingClient initialized");
            }

            @Override
            public void error(String errorMsg) {
                SentryLogcatAdapter.e("premium-helper", errorMsg);
            }
        });
        // Requests details for the single in-app pro product, which are needed to build the
        // billing flow parameters.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                new ImmutableList<>(new QueryProductDetailsParams.Product[]{
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("com.soltevio.vertretungsplan_2.pro")
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()}))
                        .build();

        // Results arrive asynchronously. The purchase outcome itself comes later through the
        // listener set in setupBillingClient.
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    if (billingResult.getResponseCode() ==
                            BillingClient.BillingResponseCode.OK) {
                        // Launches the billing flow for each returned entry whose id equals the
                        // pro product id. If none match, nothing is launched and no callback
                        // fires.
                        for (ProductDetails productDetails : productDetailsList) {
                            if (productDetails.getProductId().equals("com.soltevio.vertretungsplan_2.pro")) {
                                BillingFlowParams billingFlowParams =
                                        BillingFlowParams.newBuilder()
                                                .setProductDetailsParamsList(
                                                        new ImmutableList<>(new BillingFlowParams.ProductDetailsParams[]{
                                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                        .setProductDetails(productDetails)
                                                                        .build()
                                                        }))
                                                .build();
                                billingClient.launchBillingFlow(activity, billingFlowParams);
                            }
                        }
                    } else {
                        // This failure goes straight to the caller's callback and bypasses the
                        // wrapper, so the stored premium flag is left unchanged.
                        if (purchaseCallback != null) {
                            purchaseCallback.error(billingResult.getDebugMessage());
                        }
                    }
                }
        );
    }
}
