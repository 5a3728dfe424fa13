/*
 * Supplies hooks that do nothing: init ignores the application, and prepareHttpClient returns the
 * builder it was given.
 */
package android.support.v7.com.johan.vertretungsplan.utils;

import android.app.Application;
import okhttp3.OkHttpClient;

public abstract class DebugTools {
    public static void init(Application application) {

    }

    public static OkHttpClient.Builder prepareHttpClient(OkHttpClient.Builder httpClient) {
        return httpClient;
    }
}
