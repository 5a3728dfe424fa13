/*
 * Runs the push code against the stub backend under Robolectric. RegistrationIntentService is
 * driven directly through onHandleIntent, VertretungsplanGcmListenerService gets hand-built
 * RemoteMessages, and results are read from shadowed notifications, broadcasts, started services
 * and stored preferences. Each test starts from a returning user with the notification permission
 * granted. One test swaps the stub for a local HttpServer on the same port to force 404 answers.
 */
package com.soltevio.vertretungsplan.background;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.support.v7.com.johan.vertretungsplan.storage.PreferenceDataSource;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.soltevio.vertretungsplan.StubBackend;
import com.soltevio.vertretungsplan.TestApp;
import com.soltevio.vertretungsplan.objects.Registration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * Diff id carried by the schedule push; the counts asserted below depend on the diff that the
     * stub serves for it.
     */
    private static final String DIFF = "5e0c2a4b-9d1f-4c3e-8a7b-2f6d1e0c9b8a";
    private Application app;
    private PreferenceDataSource prefs;

    @Before
    public void setUp() {
        StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        TestApp.returningUser(app);
        // Granted so that notifications can be posted, because recent Android releases block them
        // without this permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        prefs = new PreferenceDataSource(app);
    }

    @Test
    public void registersWithTheBackendAndAnewAfter404() throws Exception {
        TestApp.classSubscription(app, "lindenhof", "schueler", "5a");
        List<Intent> done = new ArrayList<>();
        // Counts local "registration_complete" broadcasts. These reach receivers through the main
        // looper, which is why waitFor is used below.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                done.add(i);
            }
        }, new IntentFilter("registration_complete"));

        register();
        String id = prefs.getRegistrationId();
        assertNotNull(id);
        assertTrue(prefs.isGcmTokenSent());
        assertTrue(TestApp.waitFor(() -> done.size() == 1));
        Registration r = VertretungsplanApiProvider.INSTANCE.getApi(app).getRegistration(id).execute().body();
        assertEquals("stub-fcm-token", r.getPushInfo().getPushId());
        // Only one class subscription is stored, so the registration carries exactly one.
        assertEquals(1, r.getSubscriptions().size());

        // An id the stub does not know leads to a new registration, which differs from both the
        // unknown id and the first one.
        prefs.setRegistrationId("unknown");
        register();
        assertNotNull(prefs.getRegistrationId());
        assertNotEquals("unknown", prefs.getRegistrationId());
        assertNotEquals(id, prefs.getRegistrationId());

        // A backend that answers every post with 404 gets one post, and the token counts as unsent.
        URI api = URI.create(System.getProperty("vertretungsplan.api_url"));
        // Stopping frees the port, and the URL still names it because StubBackend reuses its port
        // on the next start.
        StubBackend.stop();
        AtomicInteger posts = new AtomicInteger();
        // Binds the host and port taken from the API URL; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        server.createContext("/", exchange -> {
            posts.incrementAndGet();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            // With no stored id, the service posts a new registration, and this server answers it
            // with 404.
            prefs.setRegistrationId(null);
            register();
        } finally {
            server.stop(0);
            // Runs in finally, so the stub is back for later tests even when register throws.
            StubBackend.start();
        }
        assertEquals(1, posts.get());
        assertFalse(prefs.isGcmTokenSent());
    }

    @Test
    public void schedulePushNotifiesEachChangeAndCachesTheSchedule() throws Exception {
        LocalSubscription sub = TestApp.classSubscription(app, "lindenhof", "schueler", "5a");
        long id = sub.getSubscription().getId();
        VertretungsplanGcmListenerService service = Robolectric.buildService(VertretungsplanGcmListenerService.class).create().get();
        // The data points at the stored subscription and names the diff to fetch.
        service.onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com").addData("from", "4711")
                .addData("subscriptionId", String.valueOf(id)).addData("diffId", DIFF).build());

        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Eight notifications: seven changes plus the group summary, whose text counts the seven
        // and which lists five lines.
        assertEquals(8, all.size());
        Notification summary = all.stream().filter(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0).findFirst().get();
        assertEquals("7 Änderungen", summary.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(5, summary.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        assertNotNull(new VertretungsplanDataSource(app).getCachedSchedule(id));
        // The widget update broadcast is the sign that the widgets were told to refresh.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())));

        // An unknown subscription id, 999, makes the service start RegistrationIntentService.
        service.onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com").addData("from", "4711").addData("subscriptionId", "999").build());
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(service).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void announcementPushPostsAnAnnouncement() {
        VertretungsplanGcmListenerService service = Robolectric.buildService(VertretungsplanGcmListenerService.class).create().get();
        // The gcm.n keys carry the title and body, and the result is posted under tag
        // "notification", id 0, on the announcements channel.
        service.onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com").addData("from", "4711")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "Schulfest").addData("gcm.n.body", "Freitag ab 15 Uhr").build());

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("notification", 0);
        assertEquals("announcements", n.getChannelId());
        assertEquals("Schulfest", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Freitag ab 15 Uhr", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void oneChannelPerSubscription() {
        long a = TestApp.classSubscription(app, "lindenhof", "schueler", "5a").getSubscription().getId();
        // Each channel is named "vertretungsplan_" plus the subscription id, with one subscription
        // of each type here.
        long b = TestApp.teacherSubscription(app, "lindenhof", "lehrer", "MÜL").getSubscription().getId();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        VertretungsplanGcmListenerService.Companion.setupChannels(app);
        assertNotNull(nm.getNotificationChannel("vertretungsplan_" + a));
        assertNotNull(nm.getNotificationChannel("vertretungsplan_" + b));

        new VertretungsplanDataSource(app).deleteSubscription(a);
        // Running setupChannels again after the delete drops the deleted subscription's channel
        // and keeps the other one.
        VertretungsplanGcmListenerService.Companion.setupChannels(app);
        assertEquals(null, nm.getNotificationChannel("vertretungsplan_" + a));
        assertNotNull(nm.getNotificationChannel("vertretungsplan_" + b));
    }

    private void register() {
        Intent intent = new Intent(app, RegistrationIntentService.class);
        // Calling onHandleIntent directly runs the job synchronously on the test thread.
        Robolectric.buildService(RegistrationIntentService.class, intent).create().get().onHandleIntent(intent);
    }
}
