/*
 * Shows one date row and reports clicks on it. A click first passes the item's time to the
 * callback as a string, then asks the owning adapter to make this holder the selected one. That
 * adapter in turn calls setHighlighted.
 */
package net.telnorel.ns.view.match.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.app.ItemClickCallback
import net.telnorel.app.R

class MatchDateViewHolder(
        private val adapter: MatchDateAdapter,
        private val view: View,
        private val callback: ItemClickCallback?
) : RecyclerView.ViewHolder(view) {

    fun bind(data: DateItem) {
        itemView.findViewById<TextView>(R.id.tv_date).text = data.date
        itemView.findViewById<TextView>(R.id.tv_weekDay).text = data.weekDay
        // The listener is set again on every bind, so a recycled holder reports its newest item.
        view.setOnClickListener {
            callback?.onItemClicked(data.time.toString())
            adapter.setSelected(this, data)
        }
    }

    /**
     * Swaps the background drawable and both text colours together, so a row is always fully
     * normal or fully highlighted.
     */
    fun setHighlighted(highlighted: Boolean) {
        val context = view.context
        if(highlighted) {
            view.background = context.getDrawable(R.drawable.bg_date_selected)
            itemView.findViewById<TextView>(R.id.tv_date).setTextColor(context.getColor(R.color.match_text_highlight))
            itemView.findViewById<TextView>(R.id.tv_weekDay).setTextColor(context.getColor(R.color.match_text_highlight))
        } else {
            view.background = context.getDrawable(R.drawable.bg_date_normal)
            itemView.findViewById<TextView>(R.id.tv_date).setTextColor(context.getColor(R.color.match_text_normal))
            itemView.findViewById<TextView>(R.id.tv_weekDay).setTextColor(context.getColor(R.color.match_text_normal))
        }
    }
}
