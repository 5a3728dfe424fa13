package com.soltevio.vertretungsplan_2;

import android.app.Application;

import org.matomo.sdk.Tracker;

public class VertretungsplanApplication extends Application {
    private Tracker tracker;

    public synchronized Tracker getTracker() {
        if (tracker == null) tracker = new Tracker();
        return tracker;
    }
}
