/*
 * Robolectric tests for the ads screen reached through the drawer's schuelerkarriere entry of
 * StartActivity. Each test starts the stub backend, stores a returning user with a lindenhof class
 * subscription, builds StartActivity and opens the screen from the drawer menu. The tests then
 * poll the ads RecyclerView through TestApp.waitFor to check several things: pages loading as the
 * list scrolls, reloads through the fragment's refresh listener, the filter dialog with its branch
 * and city groups, and the offline message when the backend is stopped. A reload is told apart
 * from the old list by a new adapter instance, not by the row count.
 */
package com.soltevio.vertretungsplan.frontend;

import android.app.Application;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.material.navigation.NavigationView;
import com.soltevio.vertretungsplan.StubBackend;
import com.soltevio.vertretungsplan.TestApp;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchuelerkarriereJobsTest {
    private Application app;
    private StartActivity activity;

    @Before
    public void setUp() {
        // The backend must run before the activity is built, because the screen loads ads as soon
        // as it opens; a test that stops it restarts it in its own finally block.
        StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        TestApp.returningUser(app);
        // Stored before the activity exists, so the screen starts with lindenhof's ads.
        TestApp.classSubscription(app, "lindenhof", "schueler", "5a");
        // setup() takes the activity through create, start and resume; the drawer action then
        // opens the ads screen, which fragment() finds in the single_fragment container.
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.drawer)).getMenu().performIdentifierAction(R.id.menu_schuelerkarriere, 0);
    }

    @Test
    public void listsTheSchoolsAdsPageByPageAndReloadsOnPull() {
        Fragment fragment = fragment();
        RecyclerView list = fragment.requireView().findViewById(R.id.adsList);
        // The first page (3 ads) fits on the screen, so the scroll listener asks for page 2 at once.
        assertTrue(TestApp.waitFor(() -> count(list) == 6));
        list.scrollToPosition(5);
        assertTrue(TestApp.waitFor(() -> TestApp.text(list).contains("Ausbildung Fachinformatiker/in")));

        // A reload gives back about as many ads as before, so only a different adapter instance
        // shows that the refresh replaced the list.
        RecyclerView.Adapter<?> before = list.getAdapter();
        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        assertTrue(TestApp.waitFor(() -> list.getAdapter() != before && count(list) > 0));
    }

    @Test
    @Config(qualifiers = "h130dp")
    public void afterAReloadScrollingToTheEndLoadsEachPageOnce() {
        // The window shows one ad at a time; Kepler's seven ads come in three pages.
        Fragment fragment = fragment();
        RecyclerView list = fragment.requireView().findViewById(R.id.adsList);
        // Worked numbers: pages hold three ads, so lindenhof shows 3 + 3 = 6 once the first page
        // triggers the second; Kepler's seven ads split as 3, 3 and 1.
        assertTrue(TestApp.waitFor(() -> count(list) == 6));
        RecyclerView.Adapter<?> lindenhof = list.getAdapter();
        // The wait needs both a new adapter and six rows, so it cannot pass on the old lindenhof
        // list, which also had six.
        activity.onSubscriptionClicked(TestApp.classSubscription(app, "kepler", "plan", "6"));
        assertTrue(TestApp.waitFor(() -> list.getAdapter() != lindenhof && count(list) == 6));
        // Brings the second ad into view, which asks for the third page; a little more scrolling
        // stays clear of the end.
        list.scrollBy(0, 50);
        // Seven rows means the one-ad third page arrived, which is all Kepler has.
        assertTrue(TestApp.waitFor(() -> count(list) == 7));
        list.scrollBy(0, 10);

        RecyclerView.Adapter<?> kepler = list.getAdapter();
        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        // After the refresh the list starts again at two pages, and scrolling to the end loads the
        // third page, so the count stops at seven.
        assertTrue(TestApp.waitFor(() -> list.getAdapter() != kepler && count(list) == 6));
        list.scrollToPosition(5);
        assertTrue(TestApp.waitFor(() -> count(list) == 7));
        // The old list's listener would have asked for a fourth page, which does not exist.
        assertFalse(TestApp.text(activity.getWindow().getDecorView()).contains(app.getString(R.string.offline_schuelerkarriere)));
    }

    @Test
    public void filtersByBranchAndCity() {
        Fragment fragment = fragment();
        RecyclerView list = fragment.requireView().findViewById(R.id.adsList);
        assertTrue(TestApp.waitFor(() -> count(list) == 6));
        ExpandableListView filters = openFiltersAndTickIT();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, filters.getExpandableListAdapter().getGroupCount());
        // Group 1 was expanded by openFiltersAndTickIT; the city picker request is read right
        // after group 2 is expanded.
        filters.collapseGroup(1);
        filters.expandGroup(2);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        AutocompleteActivity picker = Robolectric.buildActivity(AutocompleteActivity.class, request.intent).setup().get();
        // The city list is the first child of the picker's content view, and position 2 picks one
        // entry from it.
        ListView cities = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        cities.performItemClick(null, 2, 2);
        // The picker's result code and intent are handed back to StartActivity, as the system
        // would do, so the chosen city shows in the filter list.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(TestApp.waitFor(() -> TestApp.text(filters).contains("München")));

        // Confirming applies both IT and the city, and only one of the school's ads matches both.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(() -> count(list) == 1 && TestApp.text(list).contains("Ausbildung Fachinformatiker/in")));
    }

    @Test
    public void cancelledFilterChoicesAreNotApplied() {
        Fragment fragment = fragment();
        RecyclerView list = fragment.requireView().findViewById(R.id.adsList);
        assertTrue(TestApp.waitFor(() -> count(list) == 6));
        openFiltersAndTickIT();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Had the cancelled IT choice been kept, the reload would not give back all six ads.
        RecyclerView.Adapter<?> before = list.getAdapter();
        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        assertTrue(TestApp.waitFor(() -> list.getAdapter() != before && count(list) == 6));
    }

    @Test
    public void filtersOfflineTellTheUser() {
        RecyclerView list = fragment().requireView().findViewById(R.id.adsList);
        assertTrue(TestApp.waitFor(() -> count(list) == 6));
        // The backend is stopped only after the first load, so the error comes from opening the
        // filters; finally restarts it even if the assertion fails.
        StubBackend.stop();
        try {
            shadowOf(activity).clickMenuItem(R.id.menu_filter);
            String error = app.getString(R.string.offline_schuelerkarriere);
            assertTrue(TestApp.waitFor(() -> TestApp.text(activity.getWindow().getDecorView()).contains(error)));
        } finally {
            StubBackend.start();
        }
    }

    /**
     * Opens the filter menu, waits for its dialog, expands group 1 and clicks each checkbox
     * labelled IT, then returns the list so callers keep working on the same dialog.
     */
    private ExpandableListView openFiltersAndTickIT() {
        shadowOf(activity).clickMenuItem(R.id.menu_filter);
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        ExpandableListView filters = ShadowDialog.getLatestDialog().findViewById(R.id.lvFilters);
        filters.expandGroup(1);
        TestApp.waitFor(() -> true);
        // getChildCount covers only the rows currently laid out, so a checkbox outside the visible
        // part would not be clicked.
        for (int i = 0; i < filters.getChildCount(); i++)
            if (filters.getChildAt(i) instanceof CheckBox && "IT".contentEquals(((CheckBox) filters.getChildAt(i)).getText()))
                filters.getChildAt(i).performClick();
        return filters;
    }

    /**
     * Waits for a fragment in the single_fragment container and returns it; the result is null if
     * the wait ended without one.
     */
    private Fragment fragment() {
        TestApp.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.single_fragment) != null);
        return activity.getSupportFragmentManager().findFragmentById(R.id.single_fragment);
    }

    /**
     * A list without an adapter counts as empty, so waits can begin before the first page has
     * arrived.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
