package android.support.v7.com.johan.vertretungsplan.ui;

import android.content.Context;

/**
 * The list divider of the theme between rows, in the given orientation.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
