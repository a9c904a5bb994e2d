/*
 * Wraps one string read from the JSON field "key", parcelable so it can pass between Android
 * components.
 */
package net.telnorel.ns.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class KeyContent(@SerializedName("key") val key: String) : Parcelable
