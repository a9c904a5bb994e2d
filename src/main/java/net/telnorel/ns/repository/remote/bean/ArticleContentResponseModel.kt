/*
 * Unwraps the article under Data and converts it through toArticleData.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ArticleData

data class ArticleContentResponseModel(val Data: ArticleContentData) : ResponseModelBase<ArticleData>() {

    override fun transform(): ArticleData {
        return Data.toArticleData()
    }
}
