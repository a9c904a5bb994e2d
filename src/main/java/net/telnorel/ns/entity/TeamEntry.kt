/*
 * Identifies a team by id, name and icon URL and implements Parcelable, so writeToParcel and
 * Creator must keep the same five-field order.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable

data class TeamEntry(var teamID: String, var name: String, var iconURL: String, var sportID: String? = null, var leagueID: String? = null): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(teamID)
        parcel.writeString(name)
        parcel.writeString(iconURL)
        parcel.writeString(sportID)
        parcel.writeString(leagueID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TeamEntry> = Creator()
    }

    class Creator: Parcelable.Creator<TeamEntry> {
        /**
         * Reads in write order; the first three strings are asserted non-null and throw if absent,
         * while sport and league ids may be null.
         */
        override fun createFromParcel(source: Parcel): TeamEntry = TeamEntry(
            source.readString()!!, source.readString()!!, source.readString()!!,
            source.readString(), source.readString())
        override fun newArray(size: Int): Array<TeamEntry?> = arrayOfNulls(size)
    }
}
