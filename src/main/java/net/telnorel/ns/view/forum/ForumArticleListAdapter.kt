/*
 * Keeps its forum article list inside ListAdapter, so submitted lists are diffed with
 * ForumArticleDiffCallback off the main thread. Rows bind through ForumArticleViewHolder, and each
 * one gets the same click listener.
 */
package net.telnorel.ns.view.forum

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.app.ItemClickCallback
import net.telnorel.app.R
import net.telnorel.ns.entity.ForumArticleEntry

class ForumArticleListAdapter(
    private val listener: ItemClickCallback
) : ListAdapter<ForumArticleEntry, ForumArticleViewHolder>(ForumArticleDiffCallback) {

    override fun onBindViewHolder(holder: ForumArticleViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForumArticleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_forum_article_layout, parent, false)
        return ForumArticleViewHolder(view, listener)
    }
}
