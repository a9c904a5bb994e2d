/*
 * Holds the reply message, target comment_id and commentType, plus the caller's token and uid.
 */
package net.telnorel.ns.repository.remote.bean

data class PostReplyRequestModel(
    val commentType: Int,
    val comment_id: String,
    val message: String,
    val token: String,
    val uid: String
)
