/*
 * Shows and edits the time of a TimePreference in a dialog. newInstance puts the preference key
 * into the arguments, where the base class looks it up through getPreference. onCreateDialogView
 * builds the picker, onBindDialogView fills it from the stored time, and onDialogClosed reads it
 * back. The picker field is therefore set only once the view has been created.
 */
package android.support.v7.com.johan.vertretungsplan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.soltevio.vertretungsplan.ui.TimePreference;

import org.threeten.bp.LocalTime;

/**
 * The dialog of a TimePreference: a 24-hour time picker; OK stores the time if the change
 * listener accepts it.
 */
public class TimePreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {
    private TimePicker picker;

    public static TimePreferenceDialogFragmentCompat newInstance(String key) {
        TimePreferenceDialogFragmentCompat fragment = new TimePreferenceDialogFragmentCompat();
        Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateDialogView(Context context) {
        picker = new TimePicker(context);
        picker.setIs24HourView(true);
        return picker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        LocalTime time = ((TimePreference) getPreference()).getTime();
        picker.setHour(time.getHour());
        picker.setMinute(time.getMinute());
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Cancelling or dismissing the dialog leaves the stored time unchanged.
        if (!positiveResult) return;
        TimePreference preference = (TimePreference) getPreference();
        // Only hour and minute are kept, so a picker at 7 and 45 gives 07:45 with zero seconds.
        LocalTime time = LocalTime.of(picker.getHour(), picker.getMinute());
        // A change listener that returns false vetoes the change, and the new time is not saved.
        if (preference.callChangeListener(time)) preference.setTime(time);
    }
}
