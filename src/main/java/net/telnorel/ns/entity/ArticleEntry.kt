/*
 * Holds a short article listing; only title and articleID are required, and every other field
 * defaults, such as zero counts and LikeState.NONE.
 */
package net.telnorel.ns.entity

import net.telnorel.app.LikeState
import net.telnorel.app.SportUtils

    data class ArticleEntry (
         var title:String,
         var articleID:String,
         var categoryName:String? = null,
         var leagueName:String? = null,
         var date:Long = 0,
         var imageURL:String = "",
         var numLike:Int = 0,
         var numDislike:Int = 0,
         var numComment:Int = 0,
         var isLike:LikeState = LikeState.NONE

    ){
    /**
     * Computed from date on each read, so an entry left at the default date of 0 still formats
     * that zero.
     */
    val displayDate : String get() =  SportUtils.formatDateDots(this.date)

}
