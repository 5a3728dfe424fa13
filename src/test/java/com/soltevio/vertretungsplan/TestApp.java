package com.soltevio.vertretungsplan;

import android.content.Context;
import android.os.Looper;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.support.v7.com.johan.vertretungsplan.storage.PreferenceDataSource;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.squareup.picasso.PicassoProvider;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;
import com.soltevio.vertretungsplan.objects.subscription.Subscription;
import com.soltevio.vertretungsplan.objects.subscription.TeacherSubscription;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a stored subscription as the edit screen saves it, waiting for the app's
 * background work, and the text a user sees.
 */
public final class TestApp {
    private TestApp() {
    }

    /**
     * The app as the system starts it: content providers of the merged manifest, and no database
     * helper left open on an earlier test's files.
     */
    public static void startApp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        ReflectionHelpers.setStaticField(VertretungsplanDatabase.class, "instance", null);
    }

    /** A returning user: intro, privacy note and push registration are behind them. */
    public static void returningUser(Context c) {
        startApp();
        PreferenceDataSource p = new PreferenceDataSource(c);
        p.setIntroShown(true);
        p.setPrivacyShown(true);
        p.setGcmTokenSent(true);
        p.setGooglePlayServicesDontShowAgainClicked(true);
    }

    public static LocalSubscription classSubscription(Context c, String school, String schedule, String theClass) {
        ClassSubscription sub = new ClassSubscription();
        sub.setClass(theClass);
        return save(c, sub, school, schedule, SubstitutionSchedule.Type.STUDENT);
    }

    public static LocalSubscription teacherSubscription(Context c, String school, String schedule, String teacher) {
        TeacherSubscription sub = new TeacherSubscription();
        sub.setTeacher(teacher);
        return save(c, sub, school, schedule, SubstitutionSchedule.Type.TEACHER);
    }

    public static LocalSubscription save(Context c, Subscription sub, String school, String schedule, SubstitutionSchedule.Type type) {
        sub.setSchool(school);
        sub.setSchedule(schedule);
        LocalSubscription local = new LocalSubscription();
        local.setSubscription(sub);
        local.setSchoolName(school);
        local.setScheduleName(schedule);
        local.setCityName("Stuttgart");
        local.setType(type);
        local.setNotificationEnabled(true);
        new VertretungsplanDataSource(c).addSubscription(local);
        new PreferenceDataSource(c).setSelectedSubscription(sub.getId());
        return local;
    }

    /** Runs the main looper while network calls finish, until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The text of every shown TextView under the view, one per line. */
    public static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}
