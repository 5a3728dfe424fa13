/*
 * Offers one static helper, m, which builds a NotificationChannelGroup from the given id and
 * display name and returns it.
 */
package android.support.v7.com.johan.vertretungsplan.background;

import android.app.NotificationChannelGroup;

public abstract class VertretungsplanGcmListenerService$Companion$$ExternalSyntheticApiModelOutline7 {
    public static NotificationChannelGroup m(String id, CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }
}
