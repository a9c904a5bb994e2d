package net.telnorel.ns.view.home

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.MatchEntry

/**
 * Rows are matched by matchID and compared by the whole entry, so a changed score or status rebinds
 * its row.
 */
object MatchDiffCallback : DiffUtil.ItemCallback<MatchEntry>() {
    override fun areItemsTheSame(oldItem: MatchEntry, newItem: MatchEntry): Boolean {
        return oldItem.matchID == newItem.matchID
    }

    override fun areContentsTheSame(oldItem: MatchEntry, newItem: MatchEntry): Boolean {
        return oldItem == newItem
    }
}
