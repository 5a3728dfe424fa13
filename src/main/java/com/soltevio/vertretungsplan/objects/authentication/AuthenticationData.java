package com.soltevio.vertretungsplan.objects.authentication;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a schedule is logged in to; sent by the backend with "@class".
 */
public abstract class AuthenticationData implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
