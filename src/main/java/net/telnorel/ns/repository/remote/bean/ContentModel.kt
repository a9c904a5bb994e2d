/*
 * Turns one raw article block into an entity, where type 1 means text and any other value means
 * image.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.app.ContentType
import net.telnorel.ns.entity.ArticleContent

data class ContentModel(val cdn: String, var content: String, var type: Int) {
    fun toArticleContent(): ArticleContent =
        ArticleContent(content, if (type == 1) ContentType.TEXT else ContentType.IMAGE)
}
