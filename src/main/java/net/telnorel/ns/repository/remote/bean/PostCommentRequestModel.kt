/*
 * Carries an article id, comment type and message, plus the token and uid, for posting a comment.
 */
package net.telnorel.ns.repository.remote.bean

data class PostCommentRequestModel(
    val article_id : String,
    val commentType : Int,
    val message : String,
    val token: String,
    val uid: String
)
