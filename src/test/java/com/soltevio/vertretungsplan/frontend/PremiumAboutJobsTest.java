/*
 * Robolectric tests for the purchase screen, the about screen and the message history, each run
 * after setUp has started the stub backend. The purchase and about tests press buttons or
 * preferences and check the intent or dialog that follows. The history test stores subscriptions,
 * triggers refreshes through the SwipeRefreshLayout listener, and checks the order of the messages
 * in the rendered text, including an offline refresh.
 */
package com.soltevio.vertretungsplan.frontend;

import android.app.Application;
import android.content.Intent;
import android.support.v7.com.johan.vertretungsplan.billing.PremiumHelperImpl;
import android.support.v7.com.johan.vertretungsplan.storage.PreferenceDataSource;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.soltevio.vertretungsplan.StubBackend;
import com.soltevio.vertretungsplan.TestApp;
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.credential.PasswordCredential;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;
import com.soltevio.vertretungsplan_2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumAboutJobsTest {
    private Application app;

    @Before
    public void setUp() {
        StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        TestApp.returningUser(app);
    }

    @Test
    public void buyPremiumSaysThePurchaseFailedAndNoThanksLeaves() {
        BuyPremiumActivity activity = Robolectric.setupActivity(BuyPremiumActivity.class);
        // In the test environment the purchase attempt ends in the failure text, and premium stays
        // off.
        activity.findViewById(R.id.btnBuy).performClick();
        String failed = app.getString(R.string.premium_purchase_failed);
        assertTrue(TestApp.waitFor(() -> TestApp.text(activity.getWindow().getDecorView()).contains(failed)));
        assertFalse(new PremiumHelperImpl(app).isPremium());

        // "No thanks" finishes the activity.
        activity.findViewById(R.id.btnNoThanks).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsVersionLinksImprintLicencesPrivacyAndFeedback() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        // The about preferences fragment sits in android.R.id.content.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("1.0", fragment.findPreference("version").getSummary());

        // Flat array of preference key and expected address pairs, read two entries at a time by
        // the loop below.
        String[] links = {"website", "https://www.app-maker.example", "twitter", "https://www.twitter.com/appmaker",
                "facebook", "https://www.facebook.com/appmaker", "instagram", "https://www.instagram.com/appmaker",
                "rate_play", "https://play.google.com/store/apps/details?id=" + app.getPackageName()};
        for (int i = 0; i < links.length; i += 2) {
            fragment.findPreference(links[i]).performClick();
            // Each click must start exactly one VIEW intent; getNextStartedActivity removes it, so
            // the next pair checks a fresh intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(links[i + 1], intent.getDataString());
        }

        fragment.findPreference("imprint").performClick();
        assertTrue(TestApp.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Musterstraße 1"));
        fragment.findPreference("osl").performClick();
        assertTrue(TestApp.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Apache License 2.0"));
        fragment.findPreference("privacy").performClick();
        // For privacy, only the fact that a dialog is showing is checked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        fragment.findPreference("feedback").performClick();
        // The feedback preference starts a wrapper intent whose EXTRA_INTENT holds the SEND mail
        // intent; its first recipient must equal the feedback_email resource.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(app.getString(R.string.feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void messageHistoryShowsTheSelectedOrAllSubscriptionsNewestFirst() throws Exception {
        TestApp.classSubscription(app, "lindenhof", "schueler", "5a");
        MessageHistoryActivity activity = Robolectric.setupActivity(MessageHistoryActivity.class);
        View root = activity.getWindow().getDecorView();
        assertTrue(TestApp.waitFor(() -> TestApp.text(root).contains("Unterrichtsende")));
        String text = TestApp.text(root);
        // Newest first: the parents' evening comes before the end-of-lessons message.
        assertTrue(text.indexOf("Elternabend") < text.indexOf("Unterrichtsende"));

        ClassSubscription isar = new ClassSubscription();
        isar.setClass("5a");
        // The hash is built from password "geheim123", which the login tests show the stub
        // accepts, so isar's messages can load.
        isar.setAuthHash(new PasswordCredential(null, "isar", "plan", true, null, "geheim123").getHash());
        TestApp.save(app, isar, "isar", "plan", SubstitutionSchedule.Type.STUDENT);
        // With -2 selected, the refresh covers all subscriptions, mixing isar's messages into
        // lindenhof's.
        new PreferenceDataSource(app).setSelectedSubscription(-2);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        // The private mListener field is read by reflection, so a pull can be simulated without a
        // gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue(TestApp.waitFor(() -> TestApp.text(root).contains("Skikurs")));
        text = TestApp.text(root);
        // Skikurs must fall between the two lindenhof messages, so the merged list is sorted by
        // date across schools.
        assertTrue(text.indexOf("Elternabend") < text.indexOf("Skikurs"));
        assertTrue(text.indexOf("Skikurs") < text.indexOf("Unterrichtsende"));

        StubBackend.stop();
        try {
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            // Offline, the error must appear and the spinner must stop.
            assertTrue(TestApp.waitFor(() -> TestApp.text(root).contains("Keine Verbindung") && !refresh.isRefreshing()));
        } finally {
            StubBackend.start();
        }
    }
}
