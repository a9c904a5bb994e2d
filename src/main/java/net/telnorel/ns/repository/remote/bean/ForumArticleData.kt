/*
 * Holds one forum article record and builds a ForumArticleEntry from it in two ways: one keeps the
 * nested similar articles, the other sets that slot to null for list responses.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.app.LikeState
import net.telnorel.app.SportUtils
import net.telnorel.ns.entity.ForumArticleEntry

data class ForumArticleData(
    val article_id: String,
    val author: Author,
    val category: String,
    val comments_count: Int,
    val content: List<ContentModel>,
    val create_time: Int,
    val group: String,
    val isLike: Boolean,
    val likes_count: Int,
    val similar_articles: List<ForumArticleData>?,
    val tags: Array<String>,
    val title: String
) {
    /**
     * Converts similar_articles recursively, so nested records get the same treatment; a null list
     * stays null, and isLike true maps to LIKE, false to NONE.
     */
    fun toForumArticleContentEntry(): ForumArticleEntry = ForumArticleEntry(
        article_id,
        author,
        category,
        comments_count,
        content.map { it.toArticleContent() },
        SportUtils.secondsToMillis(create_time),
        group,
        if (isLike) LikeState.LIKE else LikeState.NONE,
        likes_count,
        similar_articles?.map { it.toForumArticleContentEntry() },
        tags,
        title
    )

    /**
     * Matches the content form field for field, except that similar articles are passed as null.
     */
    fun toForumArticleListEntry() = ForumArticleEntry(
        article_id,
        author,
        category,
        comments_count,
        content.map { it.toArticleContent() },
        SportUtils.secondsToMillis(create_time),
        group,
        if (isLike) LikeState.LIKE else LikeState.NONE,
        likes_count,
        null,
        tags,
        title
    )
}
