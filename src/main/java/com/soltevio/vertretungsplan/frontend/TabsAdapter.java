/*
 * Provides the pager's two tabs, substitutions and messages, and passes state from the whole
 * activity on to them. instantiateItem records each fragment as it is created or restored and then
 * reapplies the last progress and swipe-refresh values, so a tab that appears later still gets
 * settings made before it existed. The notify and set methods call only the fragments known so far
 * and skip those still null.
 */
package com.soltevio.vertretungsplan.frontend;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.soltevio.vertretungsplan_2.R;

public class TabsAdapter extends FragmentStatePagerAdapter {
    private SubstitutionFragment substitutionFragment;
    private MessagesFragment messagesFragment;
    private FragmentActivity activity;
    /**
     * Last values given to the setters, kept so that instantiateItem can reapply them.
     */
    private boolean progress, swipeRefreshEnabled;

    public TabsAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new SubstitutionFragment();
            case 1:
                return new MessagesFragment();
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The super call may return a restored fragment instead of one made by getItem, so the
        // references are taken here rather than in getItem.
        Object result = super.instantiateItem(container, position);
        switch (position) {
            case 0:
                substitutionFragment = (SubstitutionFragment) result; break;
            case 1:
                messagesFragment = (MessagesFragment) result; break;
        }
        // These reapply to both stored fragments, not only the one just instantiated.
        setProgress(progress);
        setSwipeRefreshEnabled(swipeRefreshEnabled);
        return result;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return activity.getString(R.string.substitutions);
            case 1:
                return activity.getString(R.string.messages);
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    public void notifyScheduleChanged() {
        if (substitutionFragment != null)
            substitutionFragment.onScheduleChanged();
        if (messagesFragment != null)
            messagesFragment.onScheduleChanged();
    }

    public void setProgress(boolean progress) {
        this.progress = progress;
        if (substitutionFragment != null)
            substitutionFragment.setProgress(progress);
        if (messagesFragment != null)
            messagesFragment.setProgress(progress);
    }

    public void setSwipeRefreshEnabled(boolean enabled) {
        swipeRefreshEnabled = enabled;
        if (substitutionFragment != null)
            substitutionFragment.setSwipeRefreshEnabled(enabled);
        if (messagesFragment != null)
            messagesFragment.setSwipeRefreshEnabled(enabled);
    }

    /**
     * Colour and diff changes go only to the substitutions tab.
     */
    public void notifyColorsChanged() {
        if (substitutionFragment != null)
            substitutionFragment.onColorsChanged();
    }

    public void notifyDiffChanged() {
        if (substitutionFragment != null)
            substitutionFragment.onDiffChanged();
    }

    /**
     * Returns null until page 0 has been instantiated.
     */
    public SubstitutionFragment getSubstitutionFragment() {
        return substitutionFragment;
    }
}
