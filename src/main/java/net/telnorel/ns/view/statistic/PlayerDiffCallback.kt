package net.telnorel.ns.view.statistic

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.PlayerEntry

/**
 * Rows are matched by iconURL and compared by the whole entry, so a changed value rebinds its row.
 */
object PlayerDiffCallback : DiffUtil.ItemCallback<PlayerEntry>() {

    override fun areItemsTheSame(oldItem: PlayerEntry, newItem: PlayerEntry): Boolean {
        return oldItem.iconURL == newItem.iconURL
    }

    override fun areContentsTheSame(oldItem: PlayerEntry, newItem: PlayerEntry): Boolean {
        return oldItem == newItem
    }
}
