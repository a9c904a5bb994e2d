/*
 * Carries a player's id, name, icon and optional position, jersey number and stat value, and
 * implements Parcelable so it can be passed in a Parcel.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable

data class PlayerEntry(var playerID: String,
                       var name: String,
                       var iconURL: String,
                       var position: String = "",
                       var jerseyNumber: String = "",
                       var statValue: String = ""
) : Parcelable {

    /**
     * Writes the six fields in declaration order, and createFromParcel depends on that order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(playerID)
        parcel.writeString(name)
        parcel.writeString(iconURL)
        parcel.writeString(position)
        parcel.writeString(jerseyNumber)
        parcel.writeString(statValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PlayerEntry> {
        override fun createFromParcel(parcel: Parcel): PlayerEntry {
            // Reads the six strings back in the same order that writeToParcel wrote them.
            return PlayerEntry(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<PlayerEntry?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayerEntry> = Creator()
    }
}
