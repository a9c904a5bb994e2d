/*
 * Diffs stat comparison rows by full equality, so any changed field replaces the row instead of
 * updating it.
 */
package net.telnorel.ns.view.match.detail

import androidx.recyclerview.widget.DiffUtil
import net.telnorel.ns.entity.StatCompare

object StatCompareDiffCallback : DiffUtil.ItemCallback<StatCompare>() {
    override fun areItemsTheSame(oldItem: StatCompare, newItem: StatCompare): Boolean = oldItem == newItem
    override fun areContentsTheSame(oldItem: StatCompare, newItem: StatCompare): Boolean = oldItem == newItem

}
