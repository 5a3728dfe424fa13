/*
 * An authentication kind that stores no fields of its own. The inherited writeToParcel writes
 * nothing, and createFromParcel reads nothing back and simply returns a fresh instance.
 */
package com.soltevio.vertretungsplan.objects.authentication;

import android.os.Parcel;
import android.os.Parcelable;

public class PasswordAuthenticationData extends AuthenticationData {
    public static final Parcelable.Creator<PasswordAuthenticationData> CREATOR = new Parcelable.Creator<PasswordAuthenticationData>() {
        @Override
        public PasswordAuthenticationData createFromParcel(Parcel source) {
            return new PasswordAuthenticationData();
        }

        @Override
        public PasswordAuthenticationData[] newArray(int size) {
            return new PasswordAuthenticationData[size];
        }
    };
}
