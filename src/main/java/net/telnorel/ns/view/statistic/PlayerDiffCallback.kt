package net.telnorel.ns.view.statistic

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.PlayerEntry

/**
 * Rows are matched and compared only by iconURL, so changes to other fields alone don't rebind a
 * row.
 */
object PlayerDiffCallback : DiffUtil.ItemCallback<PlayerEntry>() {

    override fun areItemsTheSame(oldItem: PlayerEntry, newItem: PlayerEntry): Boolean {
        return oldItem.iconURL == newItem.iconURL
    }

    override fun areContentsTheSame(oldItem: PlayerEntry, newItem: PlayerEntry): Boolean {
        return oldItem.iconURL == newItem.iconURL
    }
}
