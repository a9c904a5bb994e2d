/*
 * Holds a banner's title, article ID, image URL, notice type and banner ID, and can be sent
 * through an Android Parcel; the Parcel constructor reads the five strings back in the order
 * writeToParcel writes them.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable

data class BannerEntry(
    var title: String = "",
    var articleID: String = "",
    var imageURL: String = "",
    var type: NoticeType,
    var bannerID: String = ""
)
    :Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        NoticeType.valueOf(parcel.readString()!!),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(articleID)
        parcel.writeString(imageURL)
        // The enum travels as its name, and valueOf at read time throws if that name matches no
        // NoticeType constant.
        parcel.writeString(type.name)
        parcel.writeString(bannerID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BannerEntry> {
        override fun createFromParcel(parcel: Parcel): BannerEntry {
            return BannerEntry(parcel)
        }

        override fun newArray(size: Int): Array<BannerEntry?> {
            return arrayOfNulls(size)
        }
    }

}
