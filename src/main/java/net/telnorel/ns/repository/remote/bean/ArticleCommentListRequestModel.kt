/*
 * Request fields: article_id and commentType, limit and offset counts, plus token and uid.
 */
package net.telnorel.ns.repository.remote.bean

data class ArticleCommentListRequestModel(
    val article_id: String,
    val commentType: Int,
    val limit: Int,
    val offset: Int,
    val token: String,
    val uid: String
)
