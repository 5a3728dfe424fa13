/*
 * Keeps the time in memory and as "HH:mm" text in preferences; setTime writes both, and
 * onSetInitialValue reads the text back.
 */
package com.soltevio.vertretungsplan.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * A time of day, stored as "HH:mm" text and picked in TimePreferenceDialogFragmentCompat.
 */
public class TimePreference extends DialogPreference {
    public static DateTimeFormatter format = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * Also the fallback when there is neither stored text nor an XML default.
     */
    private LocalTime time = LocalTime.of(23, 59);

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalTime getTime() {
        return time;
    }

    public void setTime(LocalTime time) {
        this.time = time;
        persistString(format.format(time));
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // Stored text wins over the XML default, which wins over 23:59. LocalTime.parse takes ISO
        // times, and these include the "HH:mm" form written here.
        time = LocalTime.parse(getPersistedString(defaultValue != null ? (String) defaultValue : format.format(time)));
    }
}
