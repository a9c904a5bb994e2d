/*
 * Reads the avatar URL from the JSON field "url" and wraps it as a NewAvatar entity.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName
import net.telnorel.ns.entity.NewAvatar

data class NewAvatarInfo(@SerializedName("url") val avatarURL: String) {
    fun toNewAvatar() = NewAvatar(avatarURL)
}
