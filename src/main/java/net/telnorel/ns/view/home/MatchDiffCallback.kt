package net.telnorel.ns.view.home

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.MatchEntry

/**
 * Rows are matched by matchID, and contents compare the same field.
 */
object MatchDiffCallback : DiffUtil.ItemCallback<MatchEntry>() {
    override fun areItemsTheSame(oldItem: MatchEntry, newItem: MatchEntry): Boolean {
        return oldItem.matchID == newItem.matchID
    }

    override fun areContentsTheSame(oldItem: MatchEntry, newItem: MatchEntry): Boolean {
        return oldItem.matchID == newItem.matchID
    }
}
