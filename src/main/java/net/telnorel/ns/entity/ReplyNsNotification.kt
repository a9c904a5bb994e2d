/*
 * A notification that carries ReplyContent, made parcelable by writing the content's fields first,
 * then id, image, name and the type's enum name into one flat parcel.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable

class ReplyNsNotification(override val content: ReplyContent,
                          override val id: String,
                          override val image: String,
                          override val name: String,
                          override val type: NoticeType)
    : NsNotification<ReplyContent>(content, id, image, name, type), Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The content goes in inline, not as a nested parcelable, so createFromParcel must read it
        // back first through ReplyContent.CREATOR.
        content.writeToParcel(dest, 0)
        dest.writeString(id)
        dest.writeString(image)
        dest.writeString(name)
        // The enum is stored by name; NoticeType.valueOf restores it and throws if the name
        // matches no constant.
        dest.writeString(type.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReplyNsNotification> = object : Parcelable.Creator<ReplyNsNotification> {
            override fun createFromParcel(parcel: Parcel): ReplyNsNotification {
                return ReplyNsNotification(ReplyContent.CREATOR.createFromParcel(parcel), parcel.readString(),
                        parcel.readString(), parcel.readString(), NoticeType.valueOf(parcel.readString()))
            }

            override fun newArray(size: Int): Array<ReplyNsNotification?> {
                return arrayOfNulls(size)
            }
        }
    }
}
