/*
 * Holds a school's basic details and carries them across Android Parcels, with Moshi producing its
 * JSON adapter. The class and its properties are open so SchoolInfoDetail can extend it. The
 * private parcel constructor reads fields in exactly the order writeToParcel writes them, and
 * CREATOR hands that constructor to the framework.
 */
package com.soltevio.vertretungsplan.objects.info

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class SchoolInfo(
    open var id: String,
    open var geo: DoubleArray,
    open var name: String,
    open var state: String,
    open var country: String,
    open var city: String,
    open var premium: Boolean
): Parcelable {
    /**
     * Each !! throws NullPointerException if the parcel holds null where a value is required. Any
     * change to the field order must be made here and in writeToParcel together.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        geo = parcel.createDoubleArray()!!,
        name = parcel.readString()!!,
        state = parcel.readString()!!,
        country = parcel.readString()!!,
        city = parcel.readString()!!,
        premium = (parcel.readInt() != 0)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeDoubleArray(geo)
        parcel.writeString(name)
        parcel.writeString(state)
        parcel.writeString(country)
        parcel.writeString(city)
        // The Boolean is stored as an Int. The reader treats any nonzero value as true.
        parcel.writeInt(if (premium) 1 else 0)
    }

    class Creator : Parcelable.Creator<SchoolInfo> {
        override fun createFromParcel(parcel: Parcel): SchoolInfo {
            return SchoolInfo(parcel)
        }

        override fun newArray(size: Int): Array<SchoolInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SchoolInfo> = Creator()
    }
}
