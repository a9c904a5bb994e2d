/*
 * Holds a full article: its identifiers, ordered content blocks, like and comment counts, its
 * LikeState, and an optional list of similar-article entries.
 */
package net.telnorel.ns.entity

import net.telnorel.app.LikeState
import net.telnorel.app.SportUtils

data class ArticleData (
     var articleID:String,
     var leagueName:String,
     var category:String,
     var title:String,
     var coverImageURL:String,
     var content:List<ArticleContent>,
     var date:Long,
     var numLike:Int,
     var numComments:Int,
     var isLike: LikeState,
     var source:String,
     var similarArticle:ArrayList<ArticleEntry>? = null,
     var sharableLink:String =""

    )
{
    /**
     * Computed from date on every read through SportUtils.formatDateDots, so it always follows the
     * current date value.
     */
    val displayDate:String get() = SportUtils.formatDateDots(this.date)
}
