/*
 * Holds a state record with a database id, an id, a name and a Country, serialised through Moshi
 * and passed between Android components as a Parcelable.
 */
package com.soltevio.vertretungsplan.objects

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class State(
    @Json(name = "_id") var dbId: String,
    var id: String,
    var name: String,
    var country: Country
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Writes the three strings first and then the country's fields inline, so createFromParcel must
   * read them back in exactly this order.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(dbId)
    parcel.writeString(id)
    parcel.writeString(name)
    country.writeToParcel(parcel, flags)
  }

  companion object CREATOR : Parcelable.Creator<State> {
    override fun createFromParcel(parcel: Parcel): State {
      // The !! throws if a string slot holds null, and Country.CREATOR continues reading from
      // where the third string ended.
      return State(
              parcel.readString()!!,
              parcel.readString()!!,
              parcel.readString()!!, Country.CREATOR.createFromParcel(parcel)
      )
    }

    override fun newArray(size: Int): Array<State?> {
      return arrayOfNulls(size)
    }
  }

}
