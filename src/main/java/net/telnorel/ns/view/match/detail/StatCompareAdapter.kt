/*
 * Lists home-versus-away stat comparisons. The player or team row layout is chosen from the type
 * given to the adapter. Even positions are passed as striped, so positions 0, 2 and 4 get the
 * stripe and 1 and 3 do not.
 */
package net.telnorel.ns.view.match.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.app.R
import net.telnorel.ns.entity.StatCompare

class StatCompareAdapter(private val type: StatCompareType) : ListAdapter<StatCompare, StatCompareViewHolder>(StatCompareDiffCallback) {
    override fun onBindViewHolder(holder: StatCompareViewHolder, position: Int) {
        val data = getItem(position)

        holder.bind(data, position % 2 == 0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatCompareViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // No view types are used, so all holders of one adapter share one layout.
        val view = if (type == StatCompareType.PLAYER) {
            inflater.inflate(R.layout.view_stat_compare_player, parent, false)
        } else {
            inflater.inflate(R.layout.view_stat_compare_team, parent, false)
        }

        return StatCompareViewHolder(view, type)
    }

}
