/*
 * Declares one static method, m, that takes no arguments and has an empty body.
 */
package android.support.v7.com.johan.vertretungsplan.background;

public abstract class VertretungsplanGcmListenerService$Companion$$ExternalSyntheticApiModelOutline9 {
    public static void m() {
    }
}
