/*
 * Diffs play-by-play messages by full equality in both checks.
 */
package net.telnorel.ns.view.match.detail

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.PlayByPlayMessage

object PlayByPlayDiffCallback : DiffUtil.ItemCallback<PlayByPlayMessage>() {
    /**
     * Because identity is plain equality, an edited message counts as a removal plus an insertion,
     * not an in-place change.
     */
    override fun areItemsTheSame(oldItem: PlayByPlayMessage, newItem: PlayByPlayMessage): Boolean = oldItem == newItem
    override fun areContentsTheSame(oldItem: PlayByPlayMessage, newItem: PlayByPlayMessage): Boolean = oldItem == newItem
}
