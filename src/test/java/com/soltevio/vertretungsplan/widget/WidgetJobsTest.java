/*
 * Tests the home-screen widget against the stub backend under Robolectric. One test configures a
 * widget with one of the stored subscriptions. The other shows that subscription's schedule on the
 * widget and follows its clicks into the app and the substitution detail. setUp starts the stub,
 * which does nothing if it already runs, and marks the user as returning so the intro and privacy
 * steps are skipped.
 */
package com.soltevio.vertretungsplan.widget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.soltevio.vertretungsplan.StubBackend;
import com.soltevio.vertretungsplan.TestApp;
import com.soltevio.vertretungsplan.frontend.StartActivity;
import com.soltevio.vertretungsplan.frontend.SubstitutionDetailActivity;
import com.soltevio.vertretungsplan.frontend.WidgetConfigurationActivity;
import com.soltevio.vertretungsplan_2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        TestApp.returningUser(app);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * Starts the configuration screen the way the launcher would, with the configure action and a
     * widget id. setup() carries it through to resumed, and by then the subscription picker dialog
     * is showing.
     */
    private WidgetConfigurationActivity configure(int widgetId) {
        Intent i = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetConfigurationActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(WidgetConfigurationActivity.class, i).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void configuringStoresThePickedSubscription() {
        // Two stored subscriptions give the picker two rows. The teacher subscription is saved
        // second and is expected at position 1.
        TestApp.classSubscription(app, "lindenhof", "schueler", "5a");
        long second = TestApp.teacherSubscription(app, "lindenhof", "lehrer", "WEB").getSubscription().getId();
        int id = widgets.createWidget(VertretungsplanWidgetProvider.class, R.layout.widget);

        WidgetConfigurationActivity a = configure(id);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getCount());
        // Clicking a row stores that subscription's id for the widget. The activity then finishes
        // with RESULT_OK and the widget id, the result a launcher needs to keep a configured
        // widget.
        shadowOf(dialog.getListView()).performItemClick(1);
        assertEquals(second, new VertretungsplanDataSource(app).getWidgetSubscriptionId(id));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(id, shadowOf(a).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // A second run, for another id, is left without a choice: cancelling the dialog and
        // pressing back must leave the activity finishing with RESULT_CANCELED.
        a = configure(id + 1);
        ShadowDialog.getLatestDialog().cancel();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void showsTheCachedScheduleAndOpensAppAndDetail() {
        long sub = TestApp.classSubscription(app, "lindenhof", "schueler", "5a").getSubscription().getId();
        int id = widgets.createWidget(VertretungsplanWidgetProvider.class, R.layout.widget);
        // Opening the main screen loads the selected subscription's schedule from the stub. The
        // "Stand:" text appearing there marks the load as done, and the widget must then show the
        // same schedule.
        StartActivity main = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(TestApp.waitFor(() -> TestApp.text(main.getWindow().getDecorView()).contains("Stand:")));
        // The widget's stand field holds the bare time as day.month.year hours:minutes, without
        // the "Stand: " prefix. waitFor allows time for the widget update to arrive.
        assertTrue(TestApp.waitFor(() -> text(widgets.getViewFor(id), R.id.txtStand).matches("..\\...\\.20.. ..:..")));
        assertTrue(text(widgets.getViewFor(id), R.id.txtTitle).startsWith("5a · "));

        // Tapping the bar must open StartActivity with this widget's subscription id, so the app
        // starts on that subscription.
        widgets.getViewFor(id).findViewById(R.id.widget_bar).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(sub, open.getLongExtra("subscription_id", 0));

        // Asks the factory for rows the way the launcher asks the service, keyed by the widget id.
        // The factory contract requires onCreate to run before getViewAt.
        Intent bind = new Intent(app, VertretungsplanWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(VertretungsplanWidgetService.class).get().onGetViewFactory(bind);
        rows.onCreate();
        RemoteViews rv = rows.getViewAt(0);
        // The row as the launcher gets it through the service's binder, in the widget's list.
        ReflectionHelpers.callInstanceMethod(rv, "addFlags", ReflectionHelpers.ClassParameter.from(int.class, RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD));
        // The row is applied into the widget's own ListView so that its click fill-in intent can
        // merge with the list's template. The one-item adapter and the layout call make the row a
        // laid-out child of that list, so that performClick can find its position.
        ListView list = widgets.getViewFor(id).findViewById(R.id.listView);
        View first = rv.apply(app, list);
        assertTrue(text(first, R.id.text).contains("Mathe"));
        list.setAdapter(new ArrayAdapter<Object>(app, 0, new Object[]{0}) {
            @Override
            public View getView(int p, View c, ViewGroup g) {
                return first;
            }
        });
        // The size only has to leave room for the single row.
        list.layout(0, 0, 500, 1000);
        first.findViewById(R.id.widget_chip).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(SubstitutionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen built from the captured intent must show the same substitution.
        SubstitutionDetailActivity d = Robolectric.buildActivity(SubstitutionDetailActivity.class, detail).setup().get();
        assertTrue(TestApp.text(d.getWindow().getDecorView()).contains("Mathe"));

        // The "mini" extra switches the rows to the compact form, in which the mini day view is
        // visible.
        bind.putExtra("mini", true);
        rows = Robolectric.buildService(VertretungsplanWidgetService.class).get().onGetViewFactory(bind);
        rows.onCreate();
        assertEquals(View.VISIBLE, rows.getViewAt(0).apply(app, new FrameLayout(app)).findViewById(R.id.widget_day_mini).getVisibility());
    }
}
