/*
 * Shows the settings fragment as the whole content, and forwards colour picker dialog results to
 * it. Whenever the screen pauses, every placed home screen widget of VertretungsplanWidgetProvider
 * is redrawn so changed settings show at once. Each start records a "/settings" screen view with
 * the application's Matomo tracker.
 */
package com.soltevio.vertretungsplan.frontend;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Bundle;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.extra.TrackHelper;

import androidx.appcompat.app.AppCompatActivity;

import com.soltevio.vertretungsplan.widget.VertretungsplanWidgetProvider;
import com.soltevio.vertretungsplan_2.VertretungsplanApplication;

import java.util.Objects;

public class SettingsActivity extends AppCompatActivity implements LobsterpickerDialogFragment.Listener {

    /**
     * Kept so colour picker callbacks, which reach the activity, can be passed on to the fragment.
     */
    private SettingsFragment fragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is created on every create, recreation included, and replaces whatever
        // the content view holds.
        fragment = new SettingsFragment();
        this.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .commit();

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        // Ids of all widgets of this provider currently placed; the provider's onUpdate is called
        // directly instead of through a broadcast.
        final int[] ids = widgetManager.getAppWidgetIds(new ComponentName(this,
                VertretungsplanWidgetProvider.class));
        new VertretungsplanWidgetProvider().onUpdate(this, widgetManager, ids);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Tracker tracker = ((VertretungsplanApplication) getApplication()).getTracker();
        TrackHelper.track().screen("/settings").title("SettingsActivity").with(tracker);
    }

    @Override
    public void onColorPicked(int colour) {
        fragment.onColorPicked(colour);
    }

    @Override
    public void onCancelColorPicker() {
        fragment.onCancelColorPicker();
    }

    @Override
    public void onColorBackToDefault() {
        fragment.onColorBackToDefault();
    }
}
