/*
 * A country mapped from JSON by a Moshi-generated adapter, with "_id" read into id; as a
 * Parcelable it can travel in bundles and intents.
 */
package com.soltevio.vertretungsplan.objects

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Country(
    @Json(name = "_id") var id: String,
    var name: String
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(name)
  }

  companion object CREATOR : Parcelable.Creator<Country> {
    override fun createFromParcel(parcel: Parcel): Country {
      // Reads back in the order writeToParcel wrote, id then name; a null string throws at the !!
      // check.
      return Country(parcel.readString()!!, parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<Country?> {
      return arrayOfNulls(size)
    }
  }
}
