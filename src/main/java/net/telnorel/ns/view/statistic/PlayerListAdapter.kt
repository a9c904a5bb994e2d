/*
 * Turns a list of PlayerEntry rows into views whose layout is fixed by the StatListType given at
 * construction, so viewType is ignored and every holder in one adapter shares a layout; each row
 * is bound with its list position so the holder can rank it.
 */
package net.telnorel.ns.view.statistic

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.app.R
import net.telnorel.ns.entity.PlayerEntry

class PlayerListAdapter(private val statType: StatListType,
                       private val listener: StatClickListener? = null):
    ListAdapter<PlayerEntry, PlayerViewHolder>(PlayerDiffCallback){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        val layoutId: Int
        val inflater = LayoutInflater.from(parent.context)

        // ROSTER and ROSTER_INJURY share item_roster, and the holder tells them apart only by
        // showing the injury icon.
        layoutId = when(statType){
            StatListType.TOP_PLAYER -> R.layout.item_top_player_stat
            StatListType.STARTER -> R.layout.item_starting_lineup_player
            StatListType.ROSTER, StatListType.ROSTER_INJURY -> R.layout.item_roster
        }
        return PlayerViewHolder(inflater.inflate(layoutId, parent, false), statType, listener)
    }

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }
}
