/*
 * Request parameters for fetching one match's live messages in pages by offset and limit.
 */
package net.telnorel.ns.repository.remote.bean

data class LiveMsgRequestModel(
    val limit: Int,
    val match_id: Int,
    val offset: Int,
    val token: String,
    val uid: String
)
