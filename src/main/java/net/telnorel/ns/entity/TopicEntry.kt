/*
 * Parcelable topic with title, id and image URL, passable through bundles.
 */
package net.telnorel.ns.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TopicEntry(
    var title: String,
    var topicID: String,
    var imageURL: String
) : Parcelable
