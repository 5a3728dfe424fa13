/*
 * Robolectric tests for the school picker (SelectSchoolActivity) and how it hands results to the
 * edit screen, run against the stub backend. Rows are picked level by level (country, state, city,
 * school, schedule) through pick, which finds visible labels and clicks their nearest ancestor
 * that has a listener. Other tests cover the nearby-schools list built from a mocked location, a
 * protected schedule that needs a login dialog, and a location that arrives while the picker is
 * stopped.
 */
package com.soltevio.vertretungsplan.frontend;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.soltevio.vertretungsplan.StubBackend;
import com.soltevio.vertretungsplan.TestApp;
import com.soltevio.vertretungsplan_2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolsJobsTest {
    private Application app;

    @Before
    public void setUp() {
        StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        TestApp.returningUser(app);
    }

    @Test
    public void picksSchoolAndScheduleForTheEditScreen() {
        EditSubscriptionActivity edit = Robolectric.buildActivity(EditSubscriptionActivity.class).setup().get();
        // Creating the edit screen starts the picker for a result at once; that recorded intent
        // launches the picker.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        SelectSchoolActivity picker = Robolectric.buildActivity(SelectSchoolActivity.class, pick).setup().get();
        // Marks the picker as launched by the edit screen, so that finishing returns a result
        // intent with schoolId and scheduleId.
        shadowOf(picker).setCallingActivity(new ComponentName(app, EditSubscriptionActivity.class));

        pick(picker, "Deutschland", "Baden-Württemberg", "Stuttgart", "Lindenhof-Gymnasium", "Schüler");
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("lindenhof", result.getStringExtra("schoolId"));
        assertEquals("schueler", result.getStringExtra("scheduleId"));

        // Feeding the result back to the edit screen makes it show the school name and city.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, result);
        assertTrue(TestApp.waitFor(() -> TestApp.text(edit.getWindow().getDecorView()).contains("Lindenhof-Gymnasium, Stuttgart")));
    }

    @Test
    public void listsSchoolsNearTheDeviceWithDistance() {
        // Coarse location is granted, and the same point is set as the last known location for
        // every provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location("network");
        here.setLatitude(48.7758);
        here.setLongitude(9.1829);
        for (String p : lm.getAllProviders()) shadowOf(lm).setLastKnownLocation(p, here);
        SelectSchoolActivity picker = Robolectric.buildActivity(SelectSchoolActivity.class).setup().get();

        picker.findViewById(R.id.btnLocate).performClick();
        // The nearest school heads the list with a distance formatted from 0 km, and Kepler-Schule
        // follows right after it.
        String first = "Lindenhof-Gymnasium\nStuttgart\n" + app.getString(R.string.distance_kilometers, 0f)
                + "\nKepler-Schule\nKarlsruhe\n";
        assertTrue(TestApp.waitFor(() -> TestApp.text(picker.getWindow().getDecorView()).contains(first)));
    }

    @Test
    public void logsInToAProtectedSchedule() {
        SelectSchoolActivity picker = Robolectric.buildActivity(SelectSchoolActivity.class).setup().get();
        pick(picker, "Deutschland", "Bayern", "München", "Isar-Realschule", "Schüler");
        // Choosing the protected schedule opens a dialog fragment tagged "login".
        DialogFragment login = (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("login");
        assertNotNull(login);
        TextInputLayout password = login.getDialog().findViewById(R.id.password_layout);

        signIn(login, "falsch");
        assertTrue(TestApp.waitFor(() -> app.getString(R.string.wrong_password).equals(String.valueOf(password.getError()))));

        // Offline, the password shows no error; the form stays visible and the picker shows the
        // offline text.
        StubBackend.stop();
        signIn(login, "geheim123");
        assertNull(password.getError());
        View form = login.getDialog().findViewById(R.id.login);
        assertTrue(TestApp.waitFor(() -> form.isShown()
                && TestApp.text(picker.getWindow().getDecorView()).contains(app.getString(R.string.offline))));
        StubBackend.start();

        signIn(login, "geheim123");
        // Without a calling activity, a successful login finishes the picker and opens the edit
        // screen with the school id and an auth hash.
        assertTrue(TestApp.waitFor(picker::isFinishing));
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditSubscriptionActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("isar", edit.getStringExtra("schoolId"));
        assertNotNull(edit.getStringExtra("authHash"));
    }

    @Test
    public void listsSchoolsNearbyOnceLocatedAfterTheUserLeftAndCameBack() {
        ActivityController<SelectSchoolActivity> controller = Robolectric.buildActivity(SelectSchoolActivity.class).setup();
        SelectSchoolActivity picker = controller.get();
        // The picker is stopped and restarted before the locate tap, so the flow runs after a
        // saved-state round trip.
        controller.pause().stop().saveInstanceState(new Bundle()).restart().resume();

        picker.findViewById(R.id.btnLocate).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission is granted first and the result is then delivered by hand with request
        // code 0, as the system dialog would do.
        picker.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The picker is stopped before any location exists; the locations are then simulated for
        // every provider while it is stopped.
        controller.pause().stop().saveInstanceState(new Bundle());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String p : lm.getAllProviders()) {
            Location here = new Location(p);
            here.setLatitude(48.7758);
            here.setLongitude(9.1829);
            shadowOf(lm).simulateLocation(here);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only after the main looper has idled and the picker has resumed must the nearby list
        // show the school.
        controller.restart().resume();
        assertTrue(TestApp.waitFor(() -> TestApp.text(picker.getWindow().getDecorView()).contains("Lindenhof-Gymnasium\nStuttgart\n")));
    }

    private static void signIn(DialogFragment login, String password) {
        AlertDialog dialog = (AlertDialog) login.getDialog();
        ((TextInputLayout) dialog.findViewById(R.id.password_layout)).getEditText().setText(password);
        ((CheckBox) dialog.findViewById(R.id.cbLoginPrivacy)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Taps the shown rows with these texts, one level after the other. */
    private static void pick(Activity activity, String... rows) {
        View root = activity.getWindow().getDecorView();
        for (String row : rows) {
            // Waits for each level to appear before tapping, because every level loads after the
            // previous tap.
            assertTrue(row, TestApp.waitFor(() -> find(root, row) != null));
            View v = find(root, row);
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            v.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View v, String text) {
        // Hidden subtrees are skipped, so labels from a level that is no longer shown cannot
        // match; unlike the main-screen helper, EditText is not excluded.
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
