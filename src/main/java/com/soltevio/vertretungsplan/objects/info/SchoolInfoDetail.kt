/*
 * Extends SchoolInfo with a list of schedules plus an optional colour and social links, and
 * overrides the base properties so that JSON and parcels carry the full set. The parcel layout
 * writes the base fields in SchoolInfo's order, then the schedule count followed by each schedule,
 * then three nullable strings. Reading mirrors that order exactly.
 */
package com.soltevio.vertretungsplan.objects.info

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SchoolInfoDetail(
    override var id: String,
    override var geo: DoubleArray,
    override var name: String,
    override var state: String,
    override var country: String,
    override var city: String,
    override var premium: Boolean,
    var schedules: List<SubstitutionScheduleInfo>,
    var primaryColor: String? = null,
    var twitterUrl: String? = null,
    var facebookUrl: String? = null
) : SchoolInfo(id, geo, name, state, country, city, premium) {
    private constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        geo = parcel.createDoubleArray()!!,
        name = parcel.readString()!!,
        state = parcel.readString()!!,
        country = parcel.readString()!!,
        city = parcel.readString()!!,
        premium = (parcel.readInt() != 0),
        schedules = MutableList(parcel.readInt()) {
            SubstitutionScheduleInfo.CREATOR.createFromParcel(parcel)
        },
        primaryColor = parcel.readString(),
        twitterUrl = parcel.readString(),
        facebookUrl = parcel.readString()
    )

    /**
     * Linear scan that returns the first schedule whose id matches. It returns null when nothing
     * matches, including when schedules is empty.
     */
    fun getScheduleById(id: String): SubstitutionScheduleInfo? {
        for (substitutionScheduleInfo in schedules) {
            if (substitutionScheduleInfo.id == id) return substitutionScheduleInfo
        }
        return null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeDoubleArray(geo)
        parcel.writeString(name)
        parcel.writeString(state)
        parcel.writeString(country)
        parcel.writeString(city)
        parcel.writeInt(if (premium) 1 else 0)
        parcel.writeInt(schedules.size)
        // Schedules are written back to back with no per-item length marker. Each one's
        // writeToParcel must write exactly what its CREATOR reads, or every later field shifts.
        schedules.forEach { schedule ->
            schedule.writeToParcel(parcel, flags)
        }
        parcel.writeString(primaryColor)
        parcel.writeString(twitterUrl)
        parcel.writeString(facebookUrl)
    }

    class Creator : Parcelable.Creator<SchoolInfoDetail> {
        override fun createFromParcel(parcel: Parcel): SchoolInfoDetail {
            return SchoolInfoDetail(parcel)
        }

        override fun newArray(size: Int): Array<SchoolInfoDetail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * The subclass declares its own CREATOR because the field is looked up on the concrete
         * class, so it restores as SchoolInfoDetail and not as the base type.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SchoolInfoDetail> = Creator()
    }
}
