/*
 * An authentication kind that keeps only a school number, written to and read from a parcel as a
 * single string.
 */
package com.soltevio.vertretungsplan.objects.authentication;

import android.os.Parcel;
import android.os.Parcelable;

public class SchoolNumberPasswordAuthenticationData extends AuthenticationData {
    /**
     * Has no setter; in this class only createFromParcel assigns it.
     */
    private String schoolNumber;

    public String getSchoolNumber() {
        return schoolNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the only field; describeContents and the rest come from the base class.
        dest.writeString(schoolNumber);
    }

    public static final Parcelable.Creator<SchoolNumberPasswordAuthenticationData> CREATOR = new Parcelable.Creator<SchoolNumberPasswordAuthenticationData>() {
        @Override
        public SchoolNumberPasswordAuthenticationData createFromParcel(Parcel source) {
            SchoolNumberPasswordAuthenticationData data = new SchoolNumberPasswordAuthenticationData();
            // Reads the one string that writeToParcel wrote, so a null number comes back as null.
            data.schoolNumber = source.readString();
            return data;
        }

        @Override
        public SchoolNumberPasswordAuthenticationData[] newArray(int size) {
            return new SchoolNumberPasswordAuthenticationData[size];
        }
    };
}
