/*
 * Shows play-by-play messages in a RecyclerView. Each holder gets the play-by-play row layout, and
 * each item is passed to its holder's bind. List updates are diffed with PlayByPlayDiffCallback.
 */
package net.telnorel.ns.view.match.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.app.R
import net.telnorel.ns.entity.PlayByPlayMessage

class PlayByPlayAdapter : ListAdapter<PlayByPlayMessage, PlayByPlayViewHolder>(PlayByPlayDiffCallback) {
    override fun onBindViewHolder(holder: PlayByPlayViewHolder, position: Int) {
        val data = getItem(position)
        holder.bind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayByPlayViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_play_by_play, parent, false)
        return PlayByPlayViewHolder(view)
    }
}
