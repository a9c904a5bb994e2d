/*
 * Holds one reply record and converts it to ForumArticleReplyContent, passing create_time through
 * SportUtils.secondsToMillis.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.app.SportUtils
import net.telnorel.ns.entity.ForumArticleReplyContent

data class ForumArticleReplyData(
    val author: Author,
    val canDelete: Boolean,
    val canModify: Boolean,
    val comments_count: Int,
    val content: List<ContentModel>,
    val create_time: Int,
    val isLike: Boolean,
    val likes_count: Int,
    val quote: String?,
    val reply_id: String,
    val level: Int
) {
    /**
     * canDelete, canModify and level are not passed on, content stays as ContentModel, and the two
     * slots before reply_id get an empty string and null.
     */
    fun toForumArticleReplyEntry() = ForumArticleReplyContent(
        author, comments_count, content, SportUtils.secondsToMillis(create_time),
        isLike, likes_count, quote, "", null, reply_id
    )
}
