/*
 * Holds one reply to a forum article, which may quote another, and formats its creation time for
 * display.
 */
package net.telnorel.ns.entity

import android.content.Context
import net.telnorel.app.SportUtils
import net.telnorel.ns.repository.remote.bean.Author
import net.telnorel.ns.repository.remote.bean.ContentModel

/**
 * isLike, likesCount, quoteContent and quoteAuthor are mutable, so the quoted text and author can
 * be set after construction while quote stays fixed.
 */
data class ForumArticleReplyContent(val author: Author,
                                    val commentsCount:Int,
                                    val content:List<ContentModel>,
                                    val createTime:Long,
                                    var isLike:Boolean,
                                    var likesCount:Int,
                                    val quote:String?,
                                    var quoteContent:String?,
                                    var quoteAuthor: Author?,
                                    val replyID:String){
    fun getDisplayDate(abbr: Boolean, context: Context):String{
        return SportUtils.formatRelativeTime(createTime,abbr,context)
    }
}
