/*
 * Lists a team's matches in a sectioned RecyclerView, with the match date as each section title
 * and one match widget beneath it. While the list is null the adapter reports zero sections and
 * empty titles, and tapping a widget opens that match's page in the adapter's league.
 */
package net.telnorel.ns.view.entitypage.team

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import net.telnorel.app.LeagueType
import net.telnorel.app.SportUtils.MatchDateFormat
import net.telnorel.app.R
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.view.match.detail.MatchPageActivity
import net.telnorel.ns.view.match.list.MatchEntryClickListener
import net.telnorel.ns.view.match.list.MatchEntryViewHolder
import net.telnorel.ns.view.section.SectionAdapter

/**
 * Each match is its own section holding exactly one item; section titles use gravity 3 (Gravity.LEFT).
 */
class TeamMatchAdapter(val league: LeagueType, private var matches: List<MatchEntry>? = null) : SectionAdapter<MatchEntryViewHolder>(gravity = Gravity.LEFT) {

    /**
     * Replaces the list that every count, title and bind reads; no change notification is sent
     * here.
     */
    fun setMatches(matches: List<MatchEntry>?) {
        this.matches = matches
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): MatchEntryViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_match_entry_widget, parent, false)
        // A listener is built for each view holder and captures the parent's context and the
        // league, so a tap opens the tapped match.
        val listener = object : MatchEntryClickListener {
            override fun onEntryClick(entry: MatchEntry) {
                MatchPageActivity.start(parent.context, entry, league)
            }
        }
        return MatchEntryViewHolder(rootView, listener)
    }

    override fun getSectionTitle(index: Int): String {
        return matches?.let {
            MatchDateFormat.format(it[index].date)
        } ?: ""
    }

    override fun getSectionCount(): Int =
            matches?.size ?: 0

    override fun getItemCountInSection(index: Int): Int = 1

    /**
     * All items share one view type, so createItemViewHolder ignores viewType.
     */
    override fun itemViewTypeFor(section: Int, position: Int): Int = -1

    override fun bindItemViewHolder(
        holder: MatchEntryViewHolder,
        section: Int,
        position: Int
    ) {
        // The match is picked by section, since each section holds a single item; for example,
        // section 3 binds the fourth match.
        matches?.let { holder.bind(it[section]) }
    }

}
