/*
 * Calls the real API client against the stub backend. One test checks that a class schedule comes
 * back filtered; the other checks that a protected schedule answers 401 until the subscription
 * carries the hash of a credential the login accepts.
 */
package com.soltevio.vertretungsplan.api;

import android.app.Application;
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;

import com.soltevio.vertretungsplan.StubBackend;
import com.soltevio.vertretungsplan.objects.Substitution;
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.SubstitutionScheduleDay;
import com.soltevio.vertretungsplan.objects.credential.PasswordCredential;
import com.soltevio.vertretungsplan.objects.subscription.AllClassesSubscription;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VertretungsplanApiStubTest {
    private Application app;

    @Before
    public void setUp() {
        // start returns at once when the stub is already running, so all tests in a JVM share one
        // stub process.
        StubBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void classScheduleHasOnlyThatClassWithoutExcludedSubjects() throws Exception {
        ClassSubscription sub = new ClassSubscription();
        sub.setSchool("lindenhof");
        sub.setSchedule("schueler");
        sub.setClass("5a");
        sub.getExcludedSubjects().add("Sport");
        // execute runs the call synchronously on the test thread.
        SubstitutionSchedule schedule = VertretungsplanApiProvider.INSTANCE.getSubstitutionSchedule(sub, app, false).execute().body();

        int rows = 0;
        for (SubstitutionScheduleDay day : schedule.getDays()) {
            for (Substitution s : day.getSubstitutions()) {
                rows++;
                // Rows with no classes are allowed alongside rows for 5a.
                assertTrue(s.getClasses().isEmpty() || s.getClasses().contains("5a"));
                assertFalse("Sport".equals(s.getSubject()));
            }
        }
        // Without this check, a schedule with no rows would pass both loops unchecked.
        assertTrue(rows > 0);
    }

    @Test
    public void protectedScheduleNeedsTheHashOfTheRightPassword() throws Exception {
        AllClassesSubscription sub = new AllClassesSubscription();
        sub.setSchool("isar");
        sub.setSchedule("plan");
        // No auth hash is set yet, so the stub refuses the schedule.
        assertEquals(401, VertretungsplanApiProvider.INSTANCE.getSubstitutionSchedule(sub, app, false).execute().code());

        // The two credentials differ only in the last argument, the password being tried.
        PasswordCredential wrong = new PasswordCredential(null, "isar", "plan", true, null, "falsch");
        assertEquals(401, VertretungsplanApiProvider.INSTANCE.getApi(app).login(wrong).execute().code());
        PasswordCredential right = new PasswordCredential(null, "isar", "plan", true, null, "geheim123");
        assertTrue(VertretungsplanApiProvider.INSTANCE.getApi(app).login(right).execute().isSuccessful());

        // The accepted credential's hash is stored on the subscription, which turns the earlier
        // 401 into a 200.
        sub.setAuthHash(right.getHash());
        Response<SubstitutionSchedule> response = VertretungsplanApiProvider.INSTANCE.getSubstitutionSchedule(sub, app, false).execute();
        assertEquals(200, response.code());
        // A 200 with no days would not prove that the schedule was served.
        assertFalse(response.body().getDays().isEmpty());
    }
}
