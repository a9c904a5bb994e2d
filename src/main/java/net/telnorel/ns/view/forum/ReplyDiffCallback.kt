/*
 * Tells ListAdapter how to diff replies. Both checks use the entry's equality, so any changed
 * field makes the old and new entries count as different items.
 */
package net.telnorel.ns.view.forum

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.ForumArticleReplyContent

object ReplyDiffCallback : DiffUtil.ItemCallback<ForumArticleReplyContent>() {
    override fun areItemsTheSame(oldItem: ForumArticleReplyContent, newItem: ForumArticleReplyContent): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: ForumArticleReplyContent, newItem: ForumArticleReplyContent): Boolean {
        return oldItem == newItem
    }
}
