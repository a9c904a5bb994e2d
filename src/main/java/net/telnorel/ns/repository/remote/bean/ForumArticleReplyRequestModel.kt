/*
 * Request body for posting a forum reply, where quote may be null.
 */
package net.telnorel.ns.repository.remote.bean

data class ForumArticleReplyRequestModel(
    val content: List<ReplyContent>,
    val level: Int,
    val quote: String?
)
