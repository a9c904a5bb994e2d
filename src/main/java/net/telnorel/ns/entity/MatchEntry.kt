/*
 * Holds one match's teams, icons, date, status, league, scores and optional round, and lets
 * Android pass it between components as a Parcelable. writeToParcel writes the fields in
 * constructor order and CREATOR reads them back in that same order, so the two sequences must stay
 * aligned when a field is added, removed or moved.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable

data class MatchEntry(
        var matchID: String,
        var homeName: String,
        var homeID: String,
        var homeIconURL: String,
        var awayName: String,
        var awayID: String,
        var awayIconURL: String,
        var date: Long,
        var status: MatchStatus,
        var leagueName: String,
        var homeScore: String,
        var awayScore: String,
        var round: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(matchID)
        writeString(homeName)
        writeString(homeID)
        writeString(homeIconURL)
        writeString(awayName)
        writeString(awayID)
        writeString(awayIconURL)
        writeLong(date)
        // The status enum travels by its name and is restored with valueOf, so renaming a constant
        // makes parcels written under the old name fail to read.
        writeString(status.name)
        writeString(leagueName)
        writeString(homeScore)
        writeString(awayScore)
        writeString(round)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchEntry> = object : Parcelable.Creator<MatchEntry> {
            // Every string read except the last one (round) is asserted non-null, matching the
            // non-null constructor parameters.
            override fun createFromParcel(source: Parcel): MatchEntry = MatchEntry(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readLong(),
                    MatchStatus.valueOf(source.readString()!!),
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()
            )

            override fun newArray(size: Int): Array<MatchEntry?> = arrayOfNulls(size)
        }
    }
}
