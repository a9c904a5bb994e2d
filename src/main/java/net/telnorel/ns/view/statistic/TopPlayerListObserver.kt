/*
 * Submits the list of the TopPlayerStateData whose key matches, and a null input or no match
 * submits null, which empties the adapter.
 */
package net.telnorel.ns.view.statistic

import androidx.lifecycle.Observer
import net.telnorel.ns.entity.TopPlayerStateData

class TopPlayerListObserver(
    private val topPlayerKey: String,
    private val adapter: PlayerListAdapter) : Observer<List<TopPlayerStateData>> {
    override fun onChanged(t: List<TopPlayerStateData>?) {
        val topPlayer = t?.find { it.key == topPlayerKey }
        adapter.submitList(topPlayer?.list)
    }
}
