/*
 * Supplies the two ViewPager tabs, substitutions at position 0 and messages at position 1.
 * instantiateItem keeps a reference to each fragment and replays the last progress and
 * swipe-refresh values, so fragments created or restored later match the current state. The notify
 * and set methods forward to whichever fragments exist; colour and diff changes go only to the
 * substitution tab.
 */
package android.support.v7.com.johan.vertretungsplan.frontend;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.soltevio.vertretungsplan.frontend.MessagesFragment;
import com.soltevio.vertretungsplan.frontend.SubstitutionFragment;
import com.soltevio.vertretungsplan_2.R;

public class TabsAdapter extends FragmentStatePagerAdapter {

    private final FragmentActivity activity;
    private SubstitutionFragment substitutionFragment;
    private MessagesFragment messagesFragment;
    /**
     * Last values passed to the setters, stored so that fragments instantiated later receive them.
     */
    private boolean swipeRefreshEnabled;
    private boolean progress;

    @SuppressWarnings("WeakerAccess")
    public TabsAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount is 2, so only positions 0 and 1 are requested; anything other than 1 yields the
        // substitution tab.
        if (position==1){
            return new MessagesFragment();
        }else {
            return new SubstitutionFragment();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment restored from saved state instead of calling getItem, so
        // references are captured here to cover both cases.
        Object fragment = super.instantiateItem(container, position);

        switch(position) {
            case 0:
                substitutionFragment = (SubstitutionFragment) fragment;
                break;
            case 1:
                messagesFragment = (MessagesFragment) fragment;
                break;
        }
        // Re-sends both stored values through the setters, reaching the newly captured fragment.
        setProgress(progress);
        setSwipeRefreshEnabled(swipeRefreshEnabled);

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0: return activity.getString(R.string.substitutions);
            case 1: return activity.getString(R.string.messages);
        }
        // Positions outside the two tabs have no title.
        return null;
    }

    public void notifyScheduleChanged() {
        if(substitutionFragment != null) {
            substitutionFragment.onScheduleChanged();
        }
        if(messagesFragment != null) {
            messagesFragment.onScheduleChanged();
        }
    }

    /**
     * Stored before forwarding, so a fragment that does not exist yet still gets this value when
     * instantiated.
     */
    public void setProgress(boolean progress) {
        this.progress = progress;
        if(substitutionFragment != null) {
            substitutionFragment.setProgress(progress);
        }
        if(messagesFragment != null) {
            messagesFragment.setProgress(progress);
        }
    }
    
    public void setSwipeRefreshEnabled(boolean enabled) {
        this.swipeRefreshEnabled = enabled;
        if(substitutionFragment != null) {
            substitutionFragment.setSwipeRefreshEnabled(enabled);
        }
        if(messagesFragment != null) {
            messagesFragment.setSwipeRefreshEnabled(enabled);
        }
    }

    /**
     * Only the substitution tab is told about colour changes.
     */
    public void notifyColorsChanged() {
        if(substitutionFragment != null) {
            substitutionFragment.onColorsChanged();
        }
    }

    public void notifyDiffChanged() {
        if(substitutionFragment != null) {
            substitutionFragment.onDiffChanged();
        }
    }

    /**
     * Null until the pager has instantiated position 0.
     */
    public SubstitutionFragment getSubstitutionFragment() {
        return substitutionFragment;
    }
}
