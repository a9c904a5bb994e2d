/*
 * Maps every article under Data to an ArticleEntry. The transform does not read totalCount.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ArticleEntry

data class ArticleListResponseModel(val Data: ArticleEntityData): ResponseModelBase<List<ArticleEntry>>() {

    override fun transform(): List<ArticleEntry> {
        return Data.articles.map { it.toArticleEntry() }
    }
}
