/*
 * Converts one remote article record into the app's ArticleData for a full article and
 * ArticleEntry for lists. toArticleData calls toArticleEntry on each similar article, so both
 * paths read published_at and i_like the same way. Only toArticleEntry has a fallback when the
 * date cannot be parsed.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.app.AppConfig
import net.telnorel.app.SportUtils.DateFormat
import net.telnorel.app.LikeState
import net.telnorel.ns.entity.ArticleData
import net.telnorel.ns.entity.ArticleEntry

data class ArticleContentData(
    val article_id: String,
    val category: String,
    val commentTotalCount: Int,
    val content: List<ContentModel>,
    val dislikes: Int,
    val i_dislike: Boolean,
    val i_like: Boolean,
    val image: String,
    val league: String,
    val likes: Int,
    val published_at: String,
    val similar_articles: List<ArticleContentData>?,
    val source: String,
    val title: String,
    val shorturl: String
) {
    fun toArticleData(): ArticleData {
        // At most the first three similar articles are kept
        val similarArticles = ArrayList<ArticleEntry>()
        if (similar_articles != null) {
            // Every similar article is converted before trimming, so five similar articles produce
            // five entries and only indices 0 to 2 are kept.
            if (similar_articles.size > 3) {
                similarArticles.addAll(similar_articles.map { it.toArticleEntry() }.subList(0, 3))
            } else {
                similarArticles.addAll(similar_articles.map { it.toArticleEntry() })
            }
        }
        // This parse has no try/catch, so an exception from parsing published_at escapes
        // toArticleData, unlike in toArticleEntry.
        val time = DateFormat.parse(published_at).time
        // The state comes only from i_like: when it is false the result is NONE, whatever
        // i_dislike holds.
        val likeState = if (i_like) LikeState.LIKE else LikeState.NONE

        // The arguments are positional, so their order must follow ArticleData's parameters. The
        // last one joins AppConfig.getNewsUrl(), a slash and shorturl.
        return ArticleData(
            article_id,
            league,
            category,
            title,
            image,
            content.map { it.toArticleContent() },
            time,
            likes,
            commentTotalCount,
            likeState,
            source,
            similarArticles,
            AppConfig.getNewsUrl() + "/" + shorturl
        )
    }

    /**
     * Also used for similar articles, whose own content and similar_articles are not carried over.
     */
    fun toArticleEntry(): ArticleEntry {
        // If parsing fails, the current time is used instead, so one bad date does not stop a
        // whole list from being mapped.
        val time = try {
            DateFormat.parse(published_at).time
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
        return ArticleEntry(
            title,
            article_id,
            category,
            league,
            time,
            image,
            likes,
            dislikes,
            commentTotalCount,
            if (i_like) LikeState.LIKE else LikeState.NONE
        )
    }
}
