/*
 * Unwraps Data.list and converts each article with the list form, which leaves out similar
 * articles.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ForumArticleEntry

data class ForumArticleListResponseModel(
    val Data: ForumArticleListData
) : ResponseModelBase<List<ForumArticleEntry>>() {
    override fun transform(): List<ForumArticleEntry> = Data.list.map { it.toForumArticleListEntry() }
}
