/*
 * Tells ListAdapter when article content rows match. Identity uses full equality, while a content
 * change is judged by the content string alone.
 */
package net.telnorel.ns.view.article

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.ArticleContent

object ArticleContentDiffCallback : DiffUtil.ItemCallback<ArticleContent>() {
    override fun areItemsTheSame(oldItem: ArticleContent, newItem: ArticleContent) = oldItem == newItem

    override fun areContentsTheSame(oldItem: ArticleContent, newItem: ArticleContent) = oldItem.content == newItem.content
}
