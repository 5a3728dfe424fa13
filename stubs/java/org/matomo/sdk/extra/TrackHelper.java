// Stand-in for the Matomo Android SDK's TrackHelper (org.matomo.sdk.extra.TrackHelper): plain, it sends nothing.
package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

public class TrackHelper {
    public static TrackHelper track() {
        return new TrackHelper();
    }

    public TrackHelper screen(String path) {
        return this;
    }

    public TrackHelper title(String title) {
        return this;
    }

    public TrackHelper dimension(int id, String value) {
        return this;
    }

    public void with(Tracker tracker) {
    }
}
