/*
 * Holds an avatar URL that Gson reads from the JSON key url.
 */
package net.telnorel.ns.entity

import com.google.gson.annotations.SerializedName

data class NewAvatar(
    @SerializedName("url") val avatarURL: String
)
