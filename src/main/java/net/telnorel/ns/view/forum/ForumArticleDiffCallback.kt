/*
 * Lets a list differ compare forum articles by == for both identity and contents, so any changed
 * field makes an entry count as a different item.
 */
package net.telnorel.ns.view.forum

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.ForumArticleEntry

object ForumArticleDiffCallback : DiffUtil.ItemCallback<ForumArticleEntry>() {
  override fun areItemsTheSame(oldItem: ForumArticleEntry, newItem: ForumArticleEntry): Boolean {
    return oldItem == newItem
  }

  override fun areContentsTheSame(oldItem: ForumArticleEntry, newItem: ForumArticleEntry): Boolean {
    return oldItem == newItem
  }
}
