/*
 * Parcelable login credentials plus token and user id, passable through Android bundles.
 */
package net.telnorel.ns.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TempAccount(
        var account: String,
        var password: String,
        var token: String,
        var userID: String
) : Parcelable
