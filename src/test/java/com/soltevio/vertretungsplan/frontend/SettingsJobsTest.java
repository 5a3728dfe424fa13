/*
 * Robolectric tests for the settings screen. SettingsActivity is built over the stub backend for a
 * returning user, and each test clicks preferences in its SettingsFragment by key. It then checks
 * what PreferenceDataSource stored, which activity or service was started, or which text the
 * window shows. Hidden days are counted by running a SubstitutionIterator over a parsed schedule
 * with the stored hide settings. Registration IDs and codes come from the same API the app itself
 * calls.
 */
package com.soltevio.vertretungsplan.frontend;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import android.support.v7.com.johan.vertretungsplan.billing.PremiumHelperImpl;
import android.support.v7.com.johan.vertretungsplan.storage.PreferenceDataSource;
import android.support.v7.com.johan.vertretungsplan.utils.SubstitutionIterator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.larswerkman.lobsterpicker.LobsterPicker;
import com.soltevio.vertretungsplan.StubBackend;
import com.soltevio.vertretungsplan.TestApp;
import com.soltevio.vertretungsplan.background.RegistrationIntentService;
import com.soltevio.vertretungsplan.objects.Registration;
import com.soltevio.vertretungsplan.objects.Substitution;
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.SubstitutionScheduleDay;
import com.soltevio.vertretungsplan.objects.subscription.AllClassesSubscription;
import com.soltevio.vertretungsplan_2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.LocalDate;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private Application app;
    private PreferenceDataSource prefs;
    /**
     * Kept so the first test can pause the activity at its end.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        TestApp.returningUser(app);
        prefs = new PreferenceDataSource(app);
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        // The settings fragment sits directly in the activity's content view.
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void hidingDaysChangesTheListAndWidgetPrefsAreStored() throws Exception {
        // Three days relative to today (yesterday, today, tomorrow), so the counts below hold on
        // any run date.
        SubstitutionSchedule schedule = VertretungsplanApiProvider.INSTANCE.getMoshi().adapter(SubstitutionSchedule.class)
                .fromJson("{\"type\":\"TEACHER\",\"days\":[{\"date\":\"" + LocalDate.now().minusDays(1) + "\"},{\"date\":\""
                        + LocalDate.now() + "\"},{\"date\":\"" + LocalDate.now().plusDays(1) + "\"}]}");
        assertEquals(3, shownDays(schedule));

        // Hiding past days drops yesterday, so 3 becomes 2.
        click("hide_past_days");
        assertEquals(2, shownDays(schedule));
        click("hide_current_day_after");
        // The time preference opens its dialog as a fragment under this tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG");
        TimePicker picker = find(dialog.getDialog().getWindow().getDecorView(), TimePicker.class);
        // With a cutoff of 00:00 any time of day is past it, so today is hidden too and only
        // tomorrow remains: 2 becomes 1.
        picker.setHour(0);
        picker.setMinute(0);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> true);
        assertEquals("00:00", fragment.findPreference("hide_current_day_after").getSummary());
        assertEquals(1, shownDays(schedule));

        click("widget_transparent");
        assertTrue(prefs.isWidgetTransparent());
        // The host has no Play services, which turns the push entries off.
        assertFalse(fragment.findPreference("ringtone").isEnabled());
        // Enabled by hand so the click below reaches the preference even without Play services.
        fragment.findPreference("ringtone").setEnabled(true);
        click("ringtone");
        // The ringtone entry leads to the system's notification settings for this app's package.
        Intent tone = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, tone.getAction());
        assertEquals(app.getPackageName(), tone.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        click("analytics");
        click("notification_debug");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click("manage_subscriptions");
        assertEquals(ManageSubscriptionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause();
    }

    @Test
    public void widgetColourNeedsPremiumThenThePickerStoresIt() {
        // Without premium the colour entry sends the user to the purchase screen instead of
        // opening a picker.
        click("widget_color");
        assertEquals(BuyPremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        new PremiumHelperImpl(app).setPremiumState(true);
        click("widget_color");
        // Once premium is set, the same click opens the picker as a dialog fragment tagged
        // colorpicker.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("colorpicker");
        LobsterPicker picker = dialog.getDialog().findViewById(R.id.lobsterpicker);
        picker.setColor(0xFF4CAF50);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> true);
        // The stored title colour equals the picked one and differs from the app's primary colour.
        assertEquals(picker.getColor(), prefs.getWidgetTitleColor(app));
        assertNotEquals(app.getColor(R.color.primary), prefs.getWidgetTitleColor(app));
    }

    @Test
    public void connectServiceShowsTheCodeOfThisRegistration() throws Exception {
        click("connect_service");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The connect screen is built from the intent the setting started.
        ConnectServiceActivity connect = Robolectric.buildActivity(ConnectServiceActivity.class, intent).setup().get();
        View root = connect.getWindow().getDecorView();
        connect.findViewById(R.id.btnGenerate).performClick();
        // No registration ID is stored yet, so generating a code ends in the unknown error text.
        assertTrue(TestApp.waitFor(() -> TestApp.text(root).contains(app.getString(R.string.error_unknown))));

        // A registration is posted straight to the backend and its returned ID is stored, as a
        // registered install would have it.
        prefs.setRegistrationId(VertretungsplanApiProvider.INSTANCE.getApi(app).postRegistration(
                new Registration(null, new Registration.PushInfo(Registration.PushService.FCM, "t"), new HashSet<>(), null, "test", null, 2))
                .execute().body().getId());
        // The expected code comes from the same API call for that ID, so the screen must show
        // exactly this text.
        String code = VertretungsplanApiProvider.INSTANCE.getApi(app).getAuthCode(prefs.getRegistrationId()).execute().body();
        connect.findViewById(R.id.btnGenerate).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.text(root).contains(code)));
    }

    @Test
    public void resendRegistrationPostsItOrTellsOfFailureAndRefreshPremiumAnswersUnpaid() {
        click("send_registration");
        // The setting starts RegistrationIntentService with error_report set; Robolectric only
        // records the start, so the test builds the service and runs the command itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertTrue(service.getBooleanExtra("error_report", false));
        Robolectric.buildService(RegistrationIntentService.class, service).create().startCommand(0, 1);
        String sent = app.getString(R.string.registration_successful);
        assertTrue(TestApp.waitFor(() -> TestApp.text(activity.getWindow().getDecorView()).contains(sent)));
        // A successful send leaves a registration ID in the preferences.
        assertTrue(prefs.getRegistrationId() != null);

        StubBackend.stop();
        try {
            click("send_registration");
            // Start id 2 runs the command a second time while the backend is down.
            Robolectric.buildService(RegistrationIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
            String unsent = app.getString(R.string.registration_unsuccessful);
            assertTrue(TestApp.waitFor(() -> TestApp.text(activity.getWindow().getDecorView()).contains(unsent)));
            // The failed send leaves the token marked as not sent.
            assertFalse(prefs.isGcmTokenSent());
        } finally {
            StubBackend.start();
        }

        // Premium is set locally first, so the false result below shows that the refresh replaced
        // it with the backend's answer.
        new PremiumHelperImpl(app).setPremiumState(true);
        click("premium_refresh");
        String failed = app.getString(R.string.update_premium_status_failed);
        assertTrue(TestApp.waitFor(() -> TestApp.text(activity.getWindow().getDecorView()).contains(failed)));
        assertFalse(new PremiumHelperImpl(app).isPremium());
    }

    /**
     * Throws a NullPointerException if the fragment has no preference under this key.
     */
    private void click(String key) {
        fragment.findPreference(key).performClick();
        TestApp.waitFor(() -> true);
    }

    /**
     * Counts the days the app's SubstitutionIterator would show for an all-classes subscription
     * under the current hide settings; only onNewDay adds to the count, and the one-element array
     * lets the anonymous class change it.
     */
    private int shownDays(SubstitutionSchedule schedule) {
        int[] days = {0};
        new SubstitutionIterator(schedule, new AllClassesSubscription(), prefs.getHidePastDays(), prefs.getHideCurrentDayAfter()) {
            @Override
            public void onNewDay(SubstitutionScheduleDay day) {
                days[0]++;
            }

            @Override
            public void onNewClass(String theClass) {
            }

            @Override
            public void onNewSubstitution(Substitution substitution, SubstitutionScheduleDay day) {
            }

            @Override
            public void onNoInformation(SubstitutionScheduleDay day) {
            }
        }.iterate();
        return days[0];
    }

    /**
     * Depth-first search, root included, for the first view of the given type; returns null when
     * the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
