/*
 * Converts each reply in Data.list, copies the results into a mutable list, and pairs that list
 * with Data.totalCount in one ForumArticleReplyEntry.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ForumArticleReplyEntry

data class ForumArticleReplyListResponseModel(
    val Data: ForumArticleReplyListData
) : ResponseModelBase<ForumArticleReplyEntry>() {
    override fun transform(): ForumArticleReplyEntry = ForumArticleReplyEntry(Data.list.map { it.toForumArticleReplyEntry() }.toMutableList(), Data.totalCount)
}
