package com.soltevio.vertretungsplan.frontend;

import android.app.Application;

import com.soltevio.vertretungsplan.StubBackend;
import com.soltevio.vertretungsplan.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private Application app;

    @Before
    public void setUp() {
        StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        TestApp.returningUser(app);
    }

    @Test
    public void showsTheClassSubstitutionsFromTheBackend() {
        TestApp.classSubscription(app, "lindenhof", "schueler", "5a");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        assertTrue(TestApp.waitFor(() -> TestApp.text(activity.getWindow().getDecorView()).contains("Stand:")));
        String text = TestApp.text(activity.getWindow().getDecorView());
        System.out.println(text);
        assertFalse(text.contains("6a"));
    }
}
