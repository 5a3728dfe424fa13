/*
 * Holds one configured schedule source (id, type, display name and login data) and carries it both
 * as JSON via Moshi and through Android parcels. On the parcel side, writeToParcel and Creator
 * must handle the fields in the same order.
 */
package com.soltevio.vertretungsplan.objects.info

import android.os.Parcel
import android.os.Parcelable
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule
import com.soltevio.vertretungsplan.objects.authentication.AuthenticationData
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubstitutionScheduleInfo(
    var id: String,
    var type: SubstitutionSchedule.Type,
    var name: String,
    var authenticationData: AuthenticationData
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The enum is written as its constant name. createFromParcel restores it with valueOf,
        // which throws if no constant has that name.
        parcel.writeString(type.name)
        parcel.writeString(name)
        parcel.writeParcelable(authenticationData, flags)
    }

    class Creator : Parcelable.Creator<SubstitutionScheduleInfo> {
        override fun createFromParcel(parcel: Parcel) =
            SubstitutionScheduleInfo(
                parcel.readString()!!,
                SubstitutionSchedule.Type.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readParcelable<AuthenticationData>(SubstitutionScheduleInfo::class.java.classLoader)!!
            )

        override fun newArray(size: Int) = arrayOfNulls<SubstitutionScheduleInfo?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubstitutionScheduleInfo> = Creator()
    }
}
