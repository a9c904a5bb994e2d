/*
 * Network bean for one play-by-play message, converted into the app's PlayByPlayMessage entity.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.app.ContentType
import net.telnorel.ns.entity.PlayByPlayMessage

data class PbpMsg(
    val _id: String,
    val msg: String,
    val quarter: String,
    val remaining_time: Int,
    val msg_type: Int
) {
    fun toPlayByPlayMessage(): PlayByPlayMessage {
        // msg_type 2 maps to IMAGE; 1 and any unknown code fall back to TEXT, so an unexpected
        // value never fails the conversion.
        val contentType = when(msg_type) {
            1 -> ContentType.TEXT
            2 -> ContentType.IMAGE
            else -> ContentType.TEXT
        }
        return PlayByPlayMessage(msg, quarter, remaining_time, contentType)
    }
}
