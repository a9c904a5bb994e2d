/*
 * Fields for fetching a page of replies to comment_id, paged by limit and offset.
 */
package net.telnorel.ns.repository.remote.bean

data class ReplyListRequestModel(
    val commentType: Int,
    val comment_id: String,
    val limit: Int,
    val offset: Int,
    val token: String,
    val uid: String
)
