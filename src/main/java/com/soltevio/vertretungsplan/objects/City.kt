/*
 * Holds a city record from JSON, where the "_id" key fills dbId, and lets it pass through an
 * Android Parcel by writing the three strings and then the nested State, and reading them back in
 * that same order.
 */
package com.soltevio.vertretungsplan.objects

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class City(
    @Json(name = "_id") var dbId: String,
    var id: String,
    var name: String,
    var state: State
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(dbId)
        dest.writeString(id)
        dest.writeString(name)
        state.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<City> = object : Parcelable.Creator<City> {

            override fun createFromParcel(source: Parcel): City {
                // Reads must follow the write order: the three strings first, then State, whose
                // CREATOR consumes its own part of the parcel.
                val dbId = source.readString()!!
                val id = source.readString()!!
                val name = source.readString()!!
                val state = State.CREATOR.createFromParcel(source)
                return City(dbId, id, name, state)
            }

            override fun newArray(size: Int): Array<City?> {
                return arrayOfNulls(size)
            }
        }
    }
}
