/*
 * Lets a notification with key content travel between Android components inside a Parcel.
 * writeToParcel writes the content first, then id, image, name and the type's enum name. CREATOR
 * reads them back in exactly that order, so the two methods must change together.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable

class KeyNsNotification(
    override val content: KeyContent,
    override val id: String,
    override val image: String,
    override val name: String,
    override val type: NoticeType
) : NsNotification<KeyContent>(content, id, image, name, type), Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<KeyNsNotification> {
            override fun createFromParcel(`in`: android.os.Parcel): KeyNsNotification {
                return KeyNsNotification(
                    `in`.readParcelable<KeyContent>(KeyContent::class.java.classLoader)!!,
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readString()!!,
                    NoticeType.valueOf(`in`.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<KeyNsNotification?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(content, 0)
        with(parcel) {
            writeString(id)
            writeString(image)
            writeString(name)
            writeString(type.name)
        }
    }
}
