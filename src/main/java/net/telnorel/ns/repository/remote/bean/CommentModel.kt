/*
 * Maps one raw server comment into the app's comment entity.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.app.SportUtils
import net.telnorel.ns.entity.CommentData

data class CommentModel(
    val _id: String,
    val create_at: Int,
    val dislikes: Int,
    val from_article_id: String,
    val i_dislike: Boolean,
    val i_like: Boolean,
    val likes: Int,
    val messages: MessagesModel,
    val replyTotalCount: Int,
    val uid: String,
    val user_likes: List<UserLike>
) {
    /**
     * Author nickname, avatar and body come from the nested messages object; create_at goes
     * through SportUtils.secondsToMillis, and of the reaction fields only likes and i_like are
     * carried over.
     */
    fun toCommentData(): CommentData =
        CommentData(
            this@CommentModel._id,
            messages.nickname,
            messages.avatarUrl,
            SportUtils.secondsToMillis(this@CommentModel.create_at),
            likes,
            replyTotalCount,
            from_article_id,
            this@CommentModel.i_like,
            messages.body)
}
