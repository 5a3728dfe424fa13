/*
 * Robolectric tests for creating, editing, deleting and reordering subscriptions. Subscriptions
 * are stored through TestApp, then EditSubscriptionActivity or ManageSubscriptionsActivity is
 * built over the stub backend. Each screen is driven through its data binding, menu items and list
 * adapter. Results are read back from VertretungsplanDataSource, and from the services, activities
 * and notification channels the screens start or create.
 */
package com.soltevio.vertretungsplan.frontend;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.soltevio.vertretungsplan.StubBackend;
import com.soltevio.vertretungsplan.TestApp;
import com.soltevio.vertretungsplan.background.RegistrationIntentService;
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;
import com.soltevio.vertretungsplan.objects.subscription.TeacherSubscription;
import com.soltevio.vertretungsplan_2.R;
import com.soltevio.vertretungsplan_2.databinding.EditSubscriptionBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsJobsTest {
    private Application app;
    private VertretungsplanDataSource data;

    @Before
    public void setUp() {
        StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        TestApp.returningUser(app);
        data = new VertretungsplanDataSource(app);
    }

    @Test
    public void savesAnEditedSubscriptionAndRegistersIt() {
        // A 5a class subscription that excludes two subjects, so the edit screen opens with its
        // excluded subjects section shown.
        ClassSubscription sub = new ClassSubscription();
        sub.setClass("5a");
        sub.setExcludedSubjects(new HashSet<>(Arrays.asList("Sport", "Mathe")));
        TestApp.save(app, sub, "lindenhof", "schueler", SubstitutionSchedule.Type.STUDENT);
        // The subscription extra carries the ID assigned when the subscription was saved.
        EditSubscriptionActivity a = edit(new Intent().putExtra("subscription", sub.getId()));
        EditSubscriptionBinding b = DataBindingUtil.findBinding(a.findViewById(R.id.root));
        // Both the class spinner's adapter and the loaded schedule must be present before the form
        // is changed.
        assertTrue(TestApp.waitFor(() -> b.spnClass.getAdapter() != null && b.getSchedule() != null));
        assertEquals(View.VISIBLE, b.tvExcludedSubjectsLabel.getVisibility());

        ((View) SchoolsJobsTest.find(b.excludedSubjectsLayout, "Sport").getParent()).findViewById(R.id.delete).performClick();
        // Position 2 of the class list is 6a in lindenhof's schedule, as the check below confirms.
        b.spnClass.setSelection(2);
        // The switch starts on, so this click turns notifications off for the saved subscription.
        b.swNotifications.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(a).clickMenuItem(R.id.menu_save);

        assertTrue(a.isFinishing());
        LocalSubscription saved = data.getSubscription(sub.getId());
        assertEquals("6a", ((ClassSubscription) saved.getSubscription()).getTheClass());
        assertEquals(Collections.singleton("Mathe"), ((ClassSubscription) saved.getSubscription()).getExcludedSubjects());
        assertFalse(saved.isNotificationEnabled());
        // Saving starts RegistrationIntentService and creates a notification channel named after
        // the subscription ID.
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("vertretungsplan_" + sub.getId()));
    }

    @Test
    public void refusesAClassFilterWithoutAClass() {
        EditSubscriptionActivity a = edit(new Intent().putExtra("schoolId", "lindenhof").putExtra("scheduleId", "schueler"));
        EditSubscriptionBinding b = DataBindingUtil.findBinding(a.findViewById(R.id.root));
        assertTrue(TestApp.waitFor(() -> b.getSchedule() != null));

        // Choosing the filter option without picking a class makes saving fail: the screen stays
        // open and nothing is stored.
        b.rbFilter.performClick();
        shadowOf(a).clickMenuItem(R.id.menu_save);
        assertFalse(a.isFinishing());
        assertTrue(data.getAllSubscriptions().isEmpty());
    }

    @Test
    public void teacherIsTypedInWhereTheScheduleHasNoTeacherList() {
        // Kepler's teacher schedule gives no teacher list, so the form shows a free text field in
        // place of the spinner.
        EditSubscriptionActivity a = edit(new Intent().putExtra("schoolId", "kepler").putExtra("scheduleId", "lehrer"));
        EditSubscriptionBinding b = DataBindingUtil.findBinding(a.findViewById(R.id.root));
        assertTrue(TestApp.waitFor(() -> b.getSchedule() != null));

        b.rbFilter.performClick();
        assertTrue(TestApp.waitFor(() -> b.teacherLayout.isShown() && !b.spnTeacher.isShown()));
        b.teacher.setText("Herr Roth");
        shadowOf(a).clickMenuItem(R.id.menu_save);
        // The typed name is stored as the teacher of the first stored subscription.
        assertEquals("Herr Roth", ((TeacherSubscription) data.getAllSubscriptions().get(0).getSubscription()).getTeacher());
    }

    @Test
    public void deletesFromTheEditScreen() {
        long id = TestApp.classSubscription(app, "lindenhof", "schueler", "5a").getSubscription().getId();
        EditSubscriptionActivity a = edit(new Intent().putExtra("subscription", id));

        // Deleting from the menu closes the screen and removes the stored subscription.
        shadowOf(a).clickMenuItem(R.id.menu_delete);
        assertTrue(a.isFinishing());
        assertNull(data.getSubscription(id));
    }

    @Test
    public void managesSubscriptions() {
        // Stored in the order 5a, 6a, 7c.
        for (String c : new String[]{"5a", "6a", "7c"}) TestApp.classSubscription(app, "lindenhof", "schueler", c);
        ActivityController<ManageSubscriptionsActivity> controller = Robolectric.buildActivity(ManageSubscriptionsActivity.class).setup();
        ManageSubscriptionsActivity a = controller.get();
        RecyclerView list = a.findViewById(R.id.subscriptions_list);
        assertTrue(TestApp.waitFor(() -> TestApp.text(list).contains("lindenhof Stuttgart · schueler\n5a\n")));
        // The list's adapter is wrapped for dragging and swiping, so the app's
        // SubscriptionsAdapter is looked up inside the wrappers.
        SubscriptionsAdapter adapter = WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), SubscriptionsAdapter.class);

        // Dragging row 0 to position 2 turns [5a, 6a, 7c] into [6a, 7c, 5a]; the order is checked
        // in storage after a pause and resume.
        adapter.onItemDragStarted(0);
        adapter.onMoveItem(0, 2);
        adapter.onItemDragFinished(0, 2, true);
        controller.pause().resume();
        assertEquals(Arrays.asList("6a", "7c", "5a"), classes());

        shadowOf(Looper.getMainLooper()).idle();
        // The adapter is looked up again after the pause and resume instead of reusing the earlier
        // reference.
        adapter = WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), SubscriptionsAdapter.class);
        SubscriptionsAdapter.ViewHolder holder = (SubscriptionsAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        // Swiping row 0 left removes 6a, so [6a, 7c, 5a] becomes [7c, 5a].
        adapter.onSwipeItemStarted(holder, 0);
        adapter.onSwipeItem(holder, 0, SwipeableItemConstants.RESULT_SWIPED_LEFT).performAction();
        assertEquals(Arrays.asList("7c", "5a"), classes());
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the restore text shown after the swipe puts 6a back.
        SchoolsJobsTest.find(a.getWindow().getDecorView(), app.getString(R.string.subscription_restore)).performClick();
        assertTrue(classes().contains("6a"));

        shadowOf(Looper.getMainLooper()).idle();
        // Tapping row 1 opens the edit screen with that row's item ID as the subscription extra.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditSubscriptionActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(adapter.getItemId(1), edit.getLongExtra("subscription", -1));

        // With three subscriptions and no premium set in this test, the add button leads to the
        // purchase screen.
        a.findViewById(R.id.add_subscription_fab).performClick();
        assertEquals(BuyPremiumActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Points the given intent at EditSubscriptionActivity and takes the activity through setup.
     */
    private EditSubscriptionActivity edit(Intent extras) {
        extras.setClass(app, EditSubscriptionActivity.class);
        return Robolectric.buildActivity(EditSubscriptionActivity.class, extras).setup().get();
    }

    /**
     * Reads the class of each stored subscription in storage order; every one must be a class
     * subscription, or the cast fails.
     */
    private List<String> classes() {
        List<String> result = new ArrayList<>();
        for (LocalSubscription s : data.getAllSubscriptions()) {
            result.add(((ClassSubscription) s.getSubscription()).getTheClass());
        }
        return result;
    }
}
