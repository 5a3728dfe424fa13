/*
 * Robolectric tests for the main screen (StartActivity), each running against a stub backend that
 * setUp starts before every test. Each test stores subscriptions through TestApp, starts the
 * activity, and then checks the text that the window's view tree renders. The private helpers
 * share one pattern: start runs the activity through setup, screen flattens the decor view into
 * text, shows polls until a text appears, and find, click and tap locate a label and press it or
 * its nearest clickable ancestor. Any test that stops the backend restarts it in a finally block,
 * so the later steps and the next test can reach it again.
 */
package com.soltevio.vertretungsplan.frontend;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.support.v7.com.johan.vertretungsplan.storage.PreferenceDataSource;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.soltevio.vertretungsplan.StubBackend;
import com.soltevio.vertretungsplan.TestApp;
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;
import com.soltevio.vertretungsplan_2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    private Application app;

    @Before
    public void setUp() {
        // Runs before TestApp.returningUser, so a backend is available to every test; the
        // first-start test later resets the intro, privacy and Play-services flags itself.
        StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        TestApp.returningUser(app);
    }

    @Test
    public void classAndTeacherSubstitutionsPerDayAreShownAndCached() {
        // Shows one class's rows with the header lines, leaves out rows for other classes, and
        // then stores the schedule in the cache.
        LocalSubscription sub = TestApp.classSubscription(app, "lindenhof", "schueler", "5a");
        StartActivity a = start(null);
        assertTrue(shows(a, "Mathe WEB statt MÜL 101"));
        String text = screen(a);
        assertTrue(text.contains("Stand:") && text.contains("– 3./4. Stunde Schulversammlung in der Aula"));
        assertFalse(text.contains("Deutsch"));
        // cached() turns any exception into null, so the wait continues until getCachedSchedule
        // both succeeds and returns something.
        assertTrue(TestApp.waitFor(() -> cached(sub) != null));

        // A second activity is started after the teacher subscription is stored, and only that new
        // activity is checked for teacher-only rows.
        TestApp.teacherSubscription(app, "lindenhof", "lehrer", "WAG");
        StartActivity t = start(null);
        assertTrue(shows(t, "Pausenaufsicht"));
        assertFalse(screen(t).contains("Mathe"));
    }

    @Test
    public void pullRefreshesAndOfflineShowsTheCacheWithRetry() throws InterruptedException {
        LocalSubscription kepler = TestApp.classSubscription(app, "kepler", "plan", "6");
        TestApp.classSubscription(app, "lindenhof", "schueler", "5a");
        StartActivity a = start(null);
        assertTrue(shows(a, "Mathe WEB"));
        SwipeRefreshLayout swipe = a.adapter.getSubstitutionFragment().requireView().findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field, so a
        // pull can be simulated without a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        // With the backend down the refresh fails, and the screen must keep the earlier schedule
        // under an offline note.
        StubBackend.stop();
        try {
            pull.onRefresh();
            assertTrue(shows(a, "Offline, Stand von"));
            assertTrue(screen(a).contains("Mathe WEB"));
        } finally {
            StubBackend.start();
        }
        // "Erneut versuchen" is searched from the decor view because the retry control is not
        // inside the list fragment; after the tap the offline note must go while the rows stay.
        click(a.getWindow().getDecorView(), "Erneut versuchen");
        assertTrue(TestApp.waitFor(() -> !screen(a).contains("Offline") && screen(a).contains("Mathe WEB")));

        // a refresh answered after another subscription was chosen is neither shown nor cached for it
        pull.onRefresh();
        // Waits one second after the pull before the backend is stopped and kepler is chosen, so
        // that the lindenhof refresh is already under way when the subscription changes.
        Thread.sleep(1000);
        StubBackend.stop();
        try {
            // The subscription switch is called directly instead of through the drawer; kepler
            // cannot load offline, so the screen must show the error without lindenhof's rows.
            a.onSubscriptionClicked(kepler);
            assertTrue(shows(a, "Keine Verbindung"));
            assertFalse(screen(a).contains("Mathe WEB"));
        } finally {
            StubBackend.start();
        }
    }

    @Test
    public void messagesTabListsTheSchoolsPushMessages() {
        TestApp.classSubscription(app, "lindenhof", "schueler", "5a");
        StartActivity a = start(null);
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(shows(a, "Der Elternabend der Klassen 5 ist am Dienstag um 19 Uhr."));
        assertTrue(screen(a).contains("Unterrichtsende"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void combinedViewMergesAllSubscriptionsByDate() {
        TestApp.classSubscription(app, "kepler", "plan", "6");
        TestApp.classSubscription(app, "lindenhof", "schueler", "5a");
        StartActivity a = start(null);
        assertTrue(shows(a, "Mathe WEB"));
        // A null text makes click tap the root view itself, here the account header, before an
        // entry is picked from the drawer.
        click(a.findViewById(R.id.account_data), null);
        click(a.findViewById(R.id.drawer), "Alle Pläne");
        SubstitutionFragment.SubstitutionAdapter list = a.adapter.getSubstitutionFragment().getListadapter();
        // The merged data has finished loading once the kepler separator label appears in the
        // adapter's data.
        assertTrue(TestApp.waitFor(() -> list.getMData().contains("6 · kepler")));
        List<String> rows = new ArrayList<>();
        // Each row is encoded as "viewType:data", for example "1:6 · kepler", so that header and
        // separator counts can be checked by string matching.
        for (int i = 0; i < list.getItemCount(); i++) rows.add(list.getItemViewType(i) + ":" + list.getMData().get(i));
        // one date header (3) per date, under it a separator (1) per subscription having that day
        assertEquals(3, rows.stream().filter(r -> r.startsWith("3:")).count());
        // Of the three date headers, two carry a kepler separator, so kepler has entries on two of
        // the three dates.
        assertEquals(2, Collections.frequency(rows, "1:6 · kepler"));
        // kepler's plan lists the classes 5 to 10: the rows are those of the subscribed class 6
        assertTrue(rows.toString().contains("Entfall [6] Musik"));

        // a schedule that refuses its stale login makes a refresh of the combined view show the error
        ClassSubscription stale = new ClassSubscription();
        stale.setClass("7a");
        stale.setAuthHash("veraltet");
        TestApp.save(app, stale, "isar", "plan", SubstitutionSchedule.Type.STUDENT);
        // -2 is the selection under which the combined view runs, so the refresh below also loads
        // the isar subscription that was just stored.
        new PreferenceDataSource(app).setSelectedSubscription(-2);
        SwipeRefreshLayout swipe = a.adapter.getSubstitutionFragment().requireView().findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertTrue(shows(a, "Keine Verbindung"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void drawerSwitchesSubscriptionAndOpensTheOtherScreens() throws InterruptedException {
        TestApp.classSubscription(app, "kepler", "plan", "6");
        TestApp.classSubscription(app, "lindenhof", "schueler", "5a");
        StartActivity a = start(null);
        assertTrue(shows(a, "Mathe WEB"));
        View drawer = a.findViewById(R.id.drawer);
        click(a.findViewById(R.id.account_data), null);
        // "6" is tapped right after "Alle Pläne": the combined answer comes after the choice and is dropped
        View all = find(drawer, "Alle Pläne"), six = find(drawer, "6");
        // tap does not idle the main looper, so the combined request is still pending when "6" is
        // chosen right after it.
        tap(all);
        tap(six);
        assertTrue(shows(a, "Musik"));
        assertFalse(screen(a).contains("Mathe WEB"));
        // The one-second pause gives the dropped combined answer time to arrive; afterwards the
        // screen must still show only kepler's plan.
        Thread.sleep(1000);
        assertTrue(TestApp.waitFor(() -> screen(a).contains("Musik")));
        assertFalse(screen(a).contains("Mathe WEB"));
        // the chosen subscription leaves the drawer's list: 5a, all, separator, add, manage
        assertEquals(5, ((DrawerSubscriptionsAdapter) ReflectionHelpers.getField(a, "drawerAdapter")).getItemCount());

        // Every getNextStartedActivity call removes one recorded intent, so the order of the taps
        // must match the order of the assertions.
        ShadowActivity s = shadowOf(a);
        click(a.findViewById(R.id.account_data), null);
        click(drawer, "Plan hinzufügen");
        assertEquals(BuyPremiumActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        click(drawer, "Pläne verwalten");
        assertEquals(ManageSubscriptionsActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        NavigationView nav = (NavigationView) drawer;
        // performIdentifierAction with flag 0 runs the menu item's action as if it had been
        // tapped; the website item opens the selected kepler schedule's address.
        nav.getMenu().performIdentifierAction(R.id.menu_website, 0);
        assertEquals("https://kepler.schule.example/plan", s.getNextStartedActivity().getDataString());
        nav.getMenu().performIdentifierAction(R.id.menu_info, 0);
        assertEquals(AboutActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.menu_settings, 0);
        assertEquals(SettingsActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unauthorizedLogsInAgainAndNotFoundOpensTheEditScreen() {
        ClassSubscription sub = new ClassSubscription();
        sub.setClass("7a");
        sub.setAuthHash("veraltet");
        TestApp.save(app, sub, "isar", "plan", SubstitutionSchedule.Type.STUDENT);
        StartActivity a = start(null);
        // The stored subscription keeps the auth hash "veraltet", which the stub rejects, so the
        // expired-login prompt appears.
        assertTrue(shows(a, "Anmeldung abgelaufen"));
        // the school info is refreshed once; then the school is gone from the server when logging in again
        VertretungsplanDataSource data = new VertretungsplanDataSource(app);
        // The stored school name moves away from "isar" once the school info has been refreshed;
        // only after that is the school renamed below.
        assertTrue(TestApp.waitFor(() -> !"isar".equals(data.getSubscription(sub.getId()).getSchoolName())));
        // Changing the school of the live subscription object sends the next login to a school id
        // that the server no longer has.
        a.currentSub.getSubscription().setSchool("geschlossen");
        click(a.getWindow().getDecorView(), "Anmelden");
        assertTrue(shows(a, "Keine Verbindung"));
        click(a.getWindow().getDecorView(), "Erneut versuchen");
        assertTrue(shows(a, "Anmeldung abgelaufen"));
        click(a.getWindow().getDecorView(), "Anmelden");
        assertTrue(TestApp.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("login") != null));
        DialogFragment login = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("login");
        AlertDialog dialog = (AlertDialog) login.getDialog();
        TextInputLayout password = dialog.findViewById(R.id.password_layout);

        // Without the privacy checkbox ticked, a submit only shows the txtRequired note; after
        // ticking it, both an empty and a wrong password give "Falsches Passwort".
        password.getEditText().setText("falsch");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtRequired).getVisibility());
        dialog.findViewById(R.id.cbLoginPrivacy).performClick();
        for (String wrong : new String[]{"", "falsch"}) {
            password.getEditText().setText(wrong);
            dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
            assertTrue(TestApp.waitFor(() -> "Falsches Passwort".contentEquals(String.valueOf(password.getError()))));
        }
        password.getEditText().setText("geheim123");
        // Offline, the dialog must keep its login form visible while the screen reports the lost
        // connection.
        StubBackend.stop();
        try {
            dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
            assertTrue(TestApp.waitFor(() -> dialog.findViewById(R.id.login).getVisibility() == View.VISIBLE));
            assertTrue(shows(a, "Keine Verbindung"));
        } finally {
            StubBackend.start();
        }
        // The same dialog is submitted again once the backend is back; it must close, the schedule
        // must load, and the stored hash must no longer be "veraltet".
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(shows(a, "Erdkunde"));
        assertFalse(dialog.isShowing());
        assertFalse("veraltet".equals(new VertretungsplanDataSource(app).getSubscription(sub.getId()).getSubscription().getAuthHash()));

        ClassSubscription gone = new ClassSubscription();
        gone.setClass("5a");
        // The schedule id "alt" does not exist on the stub for kepler, which leads to the "no
        // longer exists" state.
        TestApp.save(app, gone, "kepler", "alt", SubstitutionSchedule.Type.STUDENT);
        StartActivity b = start(null);
        assertTrue(shows(b, "Dieser Plan existiert nicht mehr"));
        click(b.getWindow().getDecorView(), "Neu wählen");
        Intent edit = shadowOf(b).getNextStartedActivity();
        assertEquals(EditSubscriptionActivity.class.getName(), edit.getComponent().getClassName());
        // The default of 0 in getLongExtra makes this fail when the "subscription" extra is
        // missing, unless the id happens to be 0.
        assertEquals(gone.getId(), edit.getLongExtra("subscription", 0));
    }

    @Test
    public void rowsAddedOrChangedByThePushDiffAreMarkedNew() {
        LocalSubscription sub = TestApp.classSubscription(app, "lindenhof", "schueler", "5a");
        // A push-style intent names the subscription and a diff id; the rows found in that diff
        // must show the ivNew marker.
        Intent push = new Intent(app, StartActivity.class)
                .putExtra("subscription_id", sub.getSubscription().getId())
                .putExtra("diff_id", "5e0c2a4b-9d1f-4c3e-8a7b-2f6d1e0c9b8a");
        StartActivity a = start(push);
        assertTrue(shows(a, "Mathe WEB"));
        assertTrue(TestApp.waitFor(() -> isNew(a, "Mathe WEB statt MÜL 101") && isNew(a, "Sport FIS")));
    }

    @Test
    public void firstStartShowsIntroPrivacyPlayServicesAndLicenceNotes() {
        PreferenceDataSource p = new PreferenceDataSource(app);
        p.setIntroShown(false);
        p.setPrivacyShown(false);
        p.setGooglePlayServicesDontShowAgainClicked(false);
        TestApp.teacherSubscription(app, "donau", "supplierplan", "LEH");
        StartActivity a = start(null);
        // The intro is started for a result with request code 4; the dialogs are then read in the
        // order shown: privacy first, Play services second.
        ShadowActivity.IntentForResult intro = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MainIntroActivity.class.getName(), intro.intent.getComponent().getClassName());
        assertEquals(4, intro.requestCode);
        List<String> dialogs = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) dialogs.add(TestApp.text(d.getWindow().getDecorView()));
        assertTrue(dialogs.get(0).contains("Akzeptieren"));
        assertTrue(dialogs.get(1).contains("Ohne Google Play-Dienste"));
        assertFalse(String.join("", dialogs).contains("Schullizenz"));

        // The next start passes privacy and Play services and bumps the start counter, and only
        // then does the school-licence note become the latest dialog.
        p.setPrivacyShown(true);
        p.setGooglePlayServicesDontShowAgainClicked(true);
        p.increaseAppStartCounter();
        start(null);
        assertTrue(TestApp.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Schullizenz"));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void tabletShowsSubstitutionsAndMessagesSideBySide() {
        TestApp.classSubscription(app, "lindenhof", "schueler", "5a");
        StartActivity a = start(null);
        assertTrue(a.isTablet);
        assertTrue(shows(a, "Mathe WEB") && shows(a, "Unterrichtsende"));
        View subs = a.substitutionFragmentTablet.requireView();
        View msgs = a.getSupportFragmentManager().findFragmentById(R.id.messages_fragment).requireView();
        View pane = a.findViewById(R.id.fragments);
        assertEquals(pane.getHeight(), subs.getHeight());
        assertEquals(pane.getHeight(), msgs.getHeight());
        assertEquals(pane.getWidth(), subs.getWidth() + msgs.getWidth());
        assertTrue(subs.getWidth() > 0 && msgs.getLeft() >= subs.getRight());
    }

    /**
     * A null intent lets Robolectric build its default launch intent; setup takes the activity
     * through create, start and resume until it is visible.
     */
    private StartActivity start(Intent intent) {
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    private Object cached(LocalSubscription sub) {
        try {
            return new VertretungsplanDataSource(app).getCachedSchedule(sub.getSubscription().getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static String screen(Activity a) {
        return TestApp.text(a.getWindow().getDecorView());
    }

    private static boolean shows(Activity a, String text) {
        return TestApp.waitFor(() -> screen(a).contains(text));
    }

    /**
     * Walks up from the matching label to the enclosing CardView, because the ivNew marker belongs
     * to the row's card.
     */
    private static boolean isNew(StartActivity a, String rowText) {
        View row = find(a.getWindow().getDecorView(), rowText);
        while (!(row instanceof CardView)) row = (View) row.getParent();
        return row.findViewById(R.id.ivNew).getVisibility() == View.VISIBLE;
    }

    /** Clicks the view showing the text (or the root if null), or its nearest clickable parent. */
    private static void click(View root, String text) {
        // Each poll idles the main looper for 20 ms so that pending UI work can add the label; a
        // null text ends the wait at once.
        TestApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return text == null || find(root, text) != null;
        });
        View v = text == null ? root : find(root, text);
        // The searched text is used as the failure message.
        assertNotNull(text, v);
        tap(v);
        TestApp.waitFor(() -> true);
    }

    /** Clicks the view or its nearest clickable parent, leaving the main looper alone. */
    private static void tap(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose text matches exactly;
     * EditText is skipped so that typed input never counts as a label.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && !(v instanceof EditText) && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
