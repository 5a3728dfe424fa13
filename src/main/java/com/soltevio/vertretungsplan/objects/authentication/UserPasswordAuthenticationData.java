/*
 * Makes this AuthenticationData subtype restorable from a Parcel: Android looks up CREATOR when
 * unparcelling, and createFromParcel reads nothing from the source, so each restored object is a
 * newly constructed instance.
 */
package com.soltevio.vertretungsplan.objects.authentication;

import android.os.Parcel;
import android.os.Parcelable;

public class UserPasswordAuthenticationData extends AuthenticationData {
    public static final Parcelable.Creator<UserPasswordAuthenticationData> CREATOR = new Parcelable.Creator<UserPasswordAuthenticationData>() {
        @Override
        public UserPasswordAuthenticationData createFromParcel(Parcel source) {
            return new UserPasswordAuthenticationData();
        }

        @Override
        public UserPasswordAuthenticationData[] newArray(int size) {
            return new UserPasswordAuthenticationData[size];
        }
    };
}
