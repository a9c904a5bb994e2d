/*
 * Describes a forum article with its author, content blocks, tags and optional similar articles,
 * and turns its creation time into a display date.
 */
package net.telnorel.ns.entity

import android.content.Context
import net.telnorel.app.LikeState
import net.telnorel.app.SportUtils
import net.telnorel.ns.repository.remote.bean.Author

/**
 * isLike and likesCount are mutable, and as constructor properties they feed equals and hashCode,
 * so changing them changes equality.
 */
data class ForumArticleEntry(val articleID: String,
                             val author: Author,
                             val category: String,
                             val commentsCount: Int,
                             val content: List<ArticleContent>,
                             val createTime: Long,
                             val group: String,
                             var isLike: LikeState,
                             var likesCount: Int,
                             val similarArticles:List<ForumArticleEntry>?,
                             val tags: Array<String>,
                             val title: String){
    fun getDisplayDate(abbr:Boolean, context: Context):String{
        return SportUtils.formatRelativeTime(createTime,abbr,context)
    }
}
