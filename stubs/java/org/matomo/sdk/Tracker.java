// Stand-in for the Matomo Android SDK tracker (org.matomo.sdk.Tracker): plain, it records nothing.
package org.matomo.sdk;

public class Tracker {
    public void setOptOut(boolean optOut) {
    }
}
