/*
 * Holds one comment with its author, counts, like state and text, and passes it between Android
 * components as a Parcel. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them. getDisplayDate turns the stored millisecond timestamp into a relative or calendar
 * label.
 */
package net.telnorel.ns.entity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import net.telnorel.app.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class CommentData(
    var commentID: String,
    var userName: String,
    var userIconURL: String,
    var time: Long, //system time
    var numLikes: Int,
    var numReply: Int,
    var parentArticleID: String?,
    var iLike: Boolean,
    var content: String

): Parcelable {
    /**
     * Field order must match writeToParcel. Any nonzero int becomes true for iLike, and only
     * parentArticleID may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString()!!
    )

    companion object CREATOR : Parcelable.Creator<CommentData> {
        override fun createFromParcel(parcel: Parcel): CommentData {
            return CommentData(parcel)
        }

        override fun newArray(size: Int): Array<CommentData?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(commentID)
        parcel.writeString(userName)
        parcel.writeString(userIconURL)
        parcel.writeLong(time)
        parcel.writeInt(numLikes)
        parcel.writeInt(numReply)
        parcel.writeString(parentArticleID)
        parcel.writeInt(if (iLike) 1 else 0)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Picks a label from the elapsed milliseconds. A time in the future gives a negative
     * difference and lands in the first branch.
     */
    fun getDisplayDate(context: Context): String{
        val difference: Long = System.currentTimeMillis() - time
        val oneHr: Long = 1000 * 60 * 60
        val oneDay = oneHr * 24

        return when{
            difference < 1000 * 60 * 3 -> context.getString(R.string.post_within_3min)
            difference < oneHr -> {
                // Whole minutes come from integer division, so 1,500,000 ms gives 25.
                val minPassed = String.format(context.getString(R.string.post_within_60min), (difference ) / (1000 * 60))
                minPassed
            }

            difference < oneDay -> {
                // For example, 18,000,000 ms divided by 3,600,000 gives 5 hours.
                val hrPassed = String.format(context.getString(R.string.post_over_60min), (difference) / oneHr)
                hrPassed
            }
            difference < oneDay * 3 -> {
                // Only 1 or 2 days reach here; at 3 days or more the label falls through to the
                // calendar date format.
                val dayPassed = String.format(context.getString(R.string.post_over_24hr), difference / oneDay)
                dayPassed
            }
            else -> SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(time))
        }
    }
}
