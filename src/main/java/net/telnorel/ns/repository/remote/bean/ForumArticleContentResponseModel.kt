/*
 * Wraps a Data list of article records; transform converts each into a full ForumArticleEntry,
 * with its similar articles.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ForumArticleEntry

data class ForumArticleContentResponseModel(
    val Data: List<ForumArticleData>
) : ResponseModelBase<List<ForumArticleEntry>>() {
    override fun transform(): List<ForumArticleEntry> = Data.map { it.toForumArticleContentEntry() }
}
