/*
 * Lists comments using ListAdapter diffing. replyMode picks a layout with or without a reply icon
 * and is passed to every holder, so the holder knows whether to fill the reply count and wire up
 * reply taps. The listener may be null, in which case taps do nothing.
 */
package net.telnorel.ns.view.article

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.app.R
import net.telnorel.ns.entity.CommentData

class CommentAdapter(private val listener: CommentActionListener?, private val replyMode: Boolean) : ListAdapter<CommentData, CommentViewHolder>(CommentDiffCallback) {

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val layout = LayoutInflater.from(parent.context).let { layoutInflater ->
            if(replyMode) {
                layoutInflater.inflate(R.layout.comment_with_reply_icon, parent, false)
            } else {
                layoutInflater.inflate(R.layout.comment_without_reply_icon, parent, false)
            }
        }
        return CommentViewHolder(layout, listener, replyMode)
    }
}
