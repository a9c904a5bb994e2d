/*
 * Forwards each roster list emitted by LiveData to a PlayerListAdapter by submitting it, null
 * included.
 */
package net.telnorel.ns.view.entitypage.team

import androidx.lifecycle.Observer
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.view.statistic.PlayerListAdapter

internal class RosterObserver(private val adapter: PlayerListAdapter) : Observer<List<PlayerEntry>> {
    override fun onChanged(list: List<PlayerEntry>?) {
        adapter.submitList(list)
    }
}
