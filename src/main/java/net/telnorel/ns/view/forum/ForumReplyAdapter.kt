/*
 * Lists an article's replies with ListAdapter and diffs submitted lists through ReplyDiffCallback.
 * Every ReplyViewHolder it creates shares one listener, possibly null, for reply and like taps.
 */
package net.telnorel.ns.view.forum

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.app.R
import net.telnorel.ns.entity.ForumArticleReplyContent

class ForumReplyAdapter(
    private val replyListener: ForumPageListener?
) : ListAdapter<ForumArticleReplyContent, ReplyViewHolder>(ReplyDiffCallback) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReplyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_reply_layout, parent, false)
        return ReplyViewHolder(view, replyListener)
    }

    override fun onBindViewHolder(holder: ReplyViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
