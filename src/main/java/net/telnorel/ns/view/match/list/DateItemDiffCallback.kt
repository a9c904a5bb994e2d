/*
 * Tells DiffUtil that no two DateItems ever match, so each submitted date list redraws every row.
 */
package net.telnorel.ns.view.match.list

import androidx.recyclerview.widget.DiffUtil

object DateItemDiffCallback : DiffUtil.ItemCallback<DateItem>() {
    override fun areItemsTheSame(oldItem: DateItem, newItem: DateItem): Boolean = false

    override fun areContentsTheSame(oldItem: DateItem, newItem: DateItem): Boolean = false
}
