/*
 * Lists match entries and can shade every other row. Each holder is built with the shared click
 * listener. Binding passes the entry together with a stripe flag worked out from its position.
 */
package net.telnorel.ns.view.match.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.app.R
import net.telnorel.ns.entity.MatchEntry

class MatchEntryAdapter(
        private val listener: MatchEntryClickListener? = null,
        private val striped: Boolean = false
        ) : RecyclerView.Adapter<MatchEntryViewHolder>() {

    /**
     * Assigning this list does not notify the RecyclerView, so callers must trigger a refresh
     * themselves.
     */
    var entries: ArrayList<MatchEntry>? = null

    override fun getItemCount(): Int = entries?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchEntryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_match_entry, parent, false)
        return MatchEntryViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: MatchEntryViewHolder, position: Int) {
        // A local copy lets the null check smart-cast, and the same list is used for the check and
        // the lookup.
        val entries = entries
        if (entries.isNullOrEmpty()) {
            return
        }

        // With striping on, odd positions such as 1 and 3 get the stripe and even ones do not.
        holder.bind(entries[position], striped && position % 2 != 0)
    }
}
