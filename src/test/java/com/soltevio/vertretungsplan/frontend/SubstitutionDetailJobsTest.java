/*
 * Robolectric tests for the screen that shows one substitution. The main screen is built over the
 * stub backend, the test taps a row found by its text, and SubstitutionDetailActivity is built
 * from the intent that tap sent. Sharing, ignoring a subject and picking a colour are then checked
 * in four places: the shared text, the stored subscription, the result the activity sets, and the
 * reloaded main list after returnToMain hands that result back.
 */
package com.soltevio.vertretungsplan.frontend;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;

import com.larswerkman.lobsterpicker.LobsterPicker;
import com.soltevio.vertretungsplan.StubBackend;
import com.soltevio.vertretungsplan.TestApp;
import com.soltevio.vertretungsplan.background.RegistrationIntentService;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;
import com.soltevio.vertretungsplan_2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubstitutionDetailJobsTest {
    private Application app;
    /**
     * Kept from openFromList to returnToMain so the same main screen can be paused, restarted and
     * resumed.
     */
    private ActivityController<StartActivity> mainScreen;
    private StartActivity main;
    /**
     * ID of the subscription a test stored, used to read it back after the detail screen changed
     * it.
     */
    private long subId;

    @Before
    public void setUp() {
        StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        TestApp.returningUser(app);
    }

    /** Starts the main screen, taps the row showing the text and starts the detail as it asks. */
    private SubstitutionDetailActivity openFromList(String rowText) {
        mainScreen = Robolectric.buildActivity(StartActivity.class).setup();
        main = mainScreen.get();
        View root = main.getWindow().getDecorView();
        assertTrue(TestApp.waitFor(() -> row(root, rowText) != null));
        row(root, rowText).performClick();
        // The tap starts the detail for a result, and its intent is taken here.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The main screen is paused and stopped before the detail is built, as when one activity
        // covers another.
        mainScreen.pause().stop();
        return Robolectric.buildActivity(SubstitutionDetailActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search for the first CardView whose text view contains the text; findViewById
     * also finds a text view deeper inside the card, and null means no row matches.
     */
    private static CardView row(View v, String text) {
        TextView t = v.findViewById(R.id.text);
        if (v instanceof CardView && t != null && t.getText().toString().contains(text)) return (CardView) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            CardView c = row(((ViewGroup) v).getChildAt(i), text);
            if (c != null) return c;
        }
        return null;
    }

    /** Back on the main screen as the system returns to it with the detail's result. */
    private void returnToMain(Activity detail) {
        // The order is restart, then the result, then resume, so the result arrives before the
        // screen resumes, as the system delivers it.
        mainScreen.restart();
        shadowOf(main).receiveResult(new Intent(main, SubstitutionDetailActivity.class), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        mainScreen.resume();
    }

    /**
     * Clicks a button of the latest dialog, then runs what that click posted to the main looper.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the colour of the background view; it must be a ColorDrawable, or the cast fails.
     */
    private static int background(Activity a) {
        return ((ColorDrawable) a.findViewById(R.id.background).getBackground()).getColor();
    }

    @Test
    public void showsTheSubstitutionInItsColourAndSharesIt() {
        TestApp.classSubscription(app, "lindenhof", "schueler", "5a");
        SubstitutionDetailActivity detail = openFromList("Mathe");
        String text = TestApp.text(detail.getWindow().getDecorView());
        for (String s : new String[]{"Vertretung", "5a", "Mathe", "WEB", "MÜL", "101"}) assertTrue(s, text.contains(s));
        // The background takes the colour given for this substitution, #F44336.
        assertEquals(Color.parseColor("#F44336"), background(detail));

        shadowOf(detail).clickMenuItem(R.id.menu_share);
        // Sharing starts a chooser, and the text to share is in the intent the chooser wraps.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("5a, ") && shared.contains("1. Stunde: Vertretung Mathe"));
    }

    @Test
    public void sharesADayKnownOnlyByItsText() {
        TestApp.classSubscription(app, "lindenhof", "schueler", "5a");
        // The same detail intent with no date and only the day's text, which the shared text then
        // uses instead.
        Intent intent = new Intent(openFromList("Mathe").getIntent())
                .putExtra("date", (String) null).putExtra("date_string", "Montag");
        SubstitutionDetailActivity detail = Robolectric.buildActivity(SubstitutionDetailActivity.class, intent).setup().get();

        shadowOf(detail).clickMenuItem(R.id.menu_share);
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("5a, Montag, 1. Stunde"));
    }

    @Test
    public void ignoringThePreviousSubjectSavesItAndTheReloadedListLacksTheRow() {
        subId = TestApp.classSubscription(app, "kepler", "plan", "9").getSubscription().getId();
        SubstitutionDetailActivity detail = openFromList("Informatik");
        // Ignoring the subject here and confirming stores Physik, not Informatik, as excluded, as
        // the check below shows.
        shadowOf(detail).clickMenuItem(R.id.menu_ignore_subject);
        click(AlertDialog.BUTTON_POSITIVE);

        ClassSubscription saved = (ClassSubscription) new VertretungsplanDataSource(app).getSubscription(subId).getSubscription();
        assertTrue(saved.getExcludedSubjects().contains("Physik"));
        // Saving the exclusion starts RegistrationIntentService, and the detail finishes with
        // result code 2.
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        assertEquals(2, shadowOf(detail).getResultCode());

        returnToMain(detail);
        View root = main.getWindow().getDecorView();
        String none = app.getString(R.string.no_substitutions);
        // Once the result is back, the main list reloads without the Informatik row and shows the
        // no-substitutions text on exactly two lines.
        assertTrue(TestApp.waitFor(() -> row(root, "Informatik") == null
                && Collections.frequency(Arrays.asList(TestApp.text(root).split("\n")), none) == 2));
    }

    @Test
    public void customColourNeedsPremiumAndCanBeReset() {
        subId = TestApp.classSubscription(app, "kepler", "plan", "9").getSubscription().getId();
        SubstitutionDetailActivity detail = openFromList("Informatik");
        shadowOf(detail).clickMenuItem(R.id.menu_custom_color);
        // Without premium the colour action opens the purchase screen.
        assertEquals(BuyPremiumActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Premium is set directly in the default shared preferences under the premium key.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("premium", true).commit();
        shadowOf(detail).clickMenuItem(R.id.menu_custom_color);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((LobsterPicker) picker.findViewById(R.id.lobsterpicker)).setColor(Color.BLUE);
        click(AlertDialog.BUTTON_POSITIVE);
        // A picked colour finishes with RESULT_FIRST_USER and returns the colour, which is also
        // stored under Vertretung in the subscription's colour map.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(detail).getResultCode());
        int picked = shadowOf(detail).getResultIntent().getIntExtra("color", 0);
        assertEquals(picked, (int) new VertretungsplanDataSource(app).getSubscription(subId).getColorMap().get("Vertretung"));
        returnToMain(detail);
        // After the return, the main list draws the Informatik card in the picked colour.
        assertTrue(TestApp.waitFor(() -> row(main.getWindow().getDecorView(), "Informatik").getCardBackgroundColor().getDefaultColor() == picked));

        shadowOf(detail).clickMenuItem(R.id.menu_custom_color);
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button resets the colour: the stored entry is removed and the result holds
        // #F44336 again.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertNull(new VertretungsplanDataSource(app).getSubscription(subId).getColorMap().get("Vertretung"));
        assertEquals(Color.parseColor("#F44336"), shadowOf(detail).getResultIntent().getIntExtra("color", 0));
    }

    @Test
    public void finishesWithoutASubstitution() {
        Intent intent = new Intent(app, SubstitutionDetailActivity.class).putExtra("subscription_id", 1L);
        // With only a subscription ID and no substitution, create alone is enough to make the
        // activity finish.
        assertTrue(Robolectric.buildActivity(SubstitutionDetailActivity.class, intent).create().get().isFinishing());
    }
}
