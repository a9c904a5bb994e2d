/*
 * Matches comment rows for ListAdapter by ID, like count and reply count, then compares the whole
 * object to decide whether the row must be rebound.
 */
package net.telnorel.ns.view.article

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.CommentData

object CommentDiffCallback : DiffUtil.ItemCallback<CommentData>() {
    /**
     * A change in likes or replies makes the pair count as different items, so the row is replaced
     * rather than updated in place.
     */
    override fun areItemsTheSame(oldItem: CommentData, newItem: CommentData) = oldItem.commentID == newItem.commentID && oldItem.numLikes == newItem.numLikes && oldItem.numReply == newItem.numReply

    override fun areContentsTheSame(oldItem: CommentData, newItem: CommentData) = oldItem == newItem
}
