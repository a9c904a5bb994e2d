/*
 * Identifies a reply by article and reply id; Gson maps the snake_case JSON keys to these fields,
 * and Parcelable lets the pair travel in Android parcels.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ReplyContent(@SerializedName("article_id") val articleId: String,
                        @SerializedName("reply_id") val replyId :String): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes articleId then replyId; createFromParcel reads them back in that same order, so both
     * methods must stay in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(articleId)
        dest.writeString(replyId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReplyContent> = object : Parcelable.Creator<ReplyContent> {
            override fun createFromParcel(parcel: Parcel): ReplyContent {
                return ReplyContent(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<ReplyContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
