/*
 * Registers the device's Firebase messaging token with the substitution-schedule server from a
 * background intent service. onHandleIntent calls sendToken, which fetches the token, hands it to
 * sendRegistrationToServer and records in preferences whether the send worked. A local
 * "registration_complete" broadcast follows either way. sendRegistrationToServer first reads the
 * stored registration to keep its authorizations, then posts a new Registration built from the
 * token, the stored subscriptions and a device string, and stores the id the server returns. The
 * registration id in PreferenceDataSource is the state shared by these steps and across runs.
 */
package com.soltevio.vertretungsplan.background;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import android.support.v7.com.johan.vertretungsplan.billing.PremiumHelperImpl;
import android.support.v7.com.johan.vertretungsplan.billing.PremiumUtils;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.support.v7.com.johan.vertretungsplan.storage.PreferenceDataSource;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.soltevio.vertretungsplan.api.VertretungsplanApi;
import com.soltevio.vertretungsplan.objects.PostRegistrationResponse;
import com.soltevio.vertretungsplan.objects.Registration;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.acra.ACRA;

import retrofit2.Call;
import retrofit2.Response;

public class RegistrationIntentService extends IntentService {
    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The "error_report" extra defaults to false, so failures reach ACRA only when the caller
        // asks for it.
        sendToken(intent.getBooleanExtra("error_report", false), this);

        // Notify listeners that registration is completed.
        Intent registrationComplete = new Intent("registration_complete");
        // sendToken catches every Throwable, so listeners get this broadcast on failure too and
        // must read the token-sent preference for the outcome.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Static and package-private so it can run outside the service; it never throws, because any
     * failure becomes a false token-sent flag instead.
     */
    static void sendToken (boolean errorReport, Context context) {
        PreferenceDataSource prefs = new PreferenceDataSource(context);

        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            Log.i("RegIntentService", "GCM Registration Token: " + token);

            // Send the registration token to the server.
            sendRegistrationToServer(token, context);

            prefs.setGcmTokenSent(true);
        } catch (Throwable e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
            prefs.setGcmTokenSent(false);
            if (errorReport)
                ACRA.getErrorReporter().handleException(e);
        }
    }

    /**
     * Sends the registration to the server.
     */
    private static void sendRegistrationToServer(String token, Context context) throws IOException {
        PreferenceDataSource prefs = new PreferenceDataSource(context);

        VertretungsplanApi api = VertretungsplanApiProvider.INSTANCE.getApi(context);

        // Stays null when no id is stored or the lookup fails, and the posted registration then
        // carries no authorizations.
        Set authorizations = null;

        if (prefs.getRegistrationId() != null) {
            Call<Registration> call = api.getRegistration(prefs.getRegistrationId());
            Response<Registration> response = call.execute();

            // Success keeps the server's existing authorizations so re-registering doesn't drop
            // them. A 404 means the server no longer knows this id, and clearing it makes the post
            // below create a fresh registration. Other errors leave both the id and the
            // authorizations as they are.
            if (response.isSuccessful()) {
                authorizations = response.body().getAuthorizations();

            } else if (response.code() == 404)
                prefs.setRegistrationId(null);
        }

        // When the user is not premium, don't send authorizations.
        if (!PremiumUtils.usesOnlyPremiumSchools(context)) {
            // Authorizations are emptied only when some chosen school is not premium-only and the
            // user has no premium.
            if (!new PremiumHelperImpl(context).isPremium() && authorizations != null)
                authorizations.clear();
        }

        VertretungsplanDataSource storage = new VertretungsplanDataSource(context);
        Registration.PushInfo pushInfo = new Registration.PushInfo(Registration.PushService.FCM, token);

        // The id is read again here because the 404 branch above may have cleared it. The device
        // string has the form manufacturer/product/Android release.
        Registration registration = new Registration(prefs.getRegistrationId(),
                pushInfo,
                getSubscriptionSet(storage.getAllSubscriptions()),
                authorizations,
                Build.MANUFACTURER + "/" + Build.PRODUCT + "/" + Build.VERSION.RELEASE,
                null,
                2);

        Call<PostRegistrationResponse> call = api.postRegistration(registration);
        Response<PostRegistrationResponse> response = call.execute();
        // Success stores the returned id. A 404 for a stored id clears it and posts again without
        // one. Any other status, and a 404 without an id, throws an IOException whose message is
        // the code, e.g. "500".
        if (response.isSuccessful()) {
            PostRegistrationResponse r = response.body();
            if (r != null && r.getId() != null)
                prefs.setRegistrationId(r.getId());

        } else if (response.code() == 404 && prefs.getRegistrationId() != null) {
            prefs.setRegistrationId(null);
            // The recursion repeats at most once: the id is now null, so a second 404 falls
            // through to the IOException.
            sendRegistrationToServer(token, context);

        } else throw new IOException(response.code()+"");
    }

    /**
     * Unwraps each LocalSubscription into the subscription object sent to the server. The HashSet
     * drops entries that are equal, and an empty list gives an empty set.
     */
    private static Set getSubscriptionSet (List<LocalSubscription> subscriptions) {
        Set subscriptionSet = new HashSet<>();
        for (LocalSubscription s : subscriptions) {
            subscriptionSet.add(s.getSubscription());
        }
        return subscriptionSet;
    }
}
