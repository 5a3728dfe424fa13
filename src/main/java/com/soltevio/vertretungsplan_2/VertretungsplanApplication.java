/*
 * Starts ACRA crash reporting in attachBaseContext, ahead of onCreate, and hands out one lazily
 * built Matomo Tracker.
 */
package com.soltevio.vertretungsplan_2;

import android.app.Application;
import android.content.Context;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.matomo.sdk.Tracker;

@ReportsCrashes()
public class VertretungsplanApplication extends Application {
    private Tracker tracker;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ACRA.init(this);
    }

    public synchronized Tracker getTracker() {
        // The method is synchronized, so concurrent first calls still build only one tracker.
        if (tracker == null) tracker = new Tracker();
        return tracker;
    }
}
