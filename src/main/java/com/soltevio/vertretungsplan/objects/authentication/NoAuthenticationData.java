/*
 * Marks a schedule that needs no login. It holds no fields, so the inherited writeToParcel writes
 * nothing and the creator returns a fresh instance without reading.
 */
package com.soltevio.vertretungsplan.objects.authentication;

import android.os.Parcel;
import android.os.Parcelable;

public class NoAuthenticationData extends AuthenticationData {
    public static final Parcelable.Creator<NoAuthenticationData> CREATOR = new Parcelable.Creator<NoAuthenticationData>() {
        @Override
        public NoAuthenticationData createFromParcel(Parcel source) {
            return new NoAuthenticationData();
        }

        @Override
        public NoAuthenticationData[] newArray(int size) {
            return new NoAuthenticationData[size];
        }
    };
}
