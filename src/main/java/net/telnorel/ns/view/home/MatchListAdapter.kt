package net.telnorel.ns.view.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.app.R
import net.telnorel.ns.entity.MatchEntry

/**
 * sportType goes to every bind call unchanged, and MatchViewHolder only makes rows clickable when
 * it is 0.
 */
class MatchListAdapter(private var sportType: Int) : ListAdapter<MatchEntry, MatchViewHolder>(MatchDiffCallback) {
    override fun onBindViewHolder(holder: MatchViewHolder, position: Int) {
        holder.bind(getItem(position), sportType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.viewholder_match, parent, false)
        return MatchViewHolder(view)
    }

}
