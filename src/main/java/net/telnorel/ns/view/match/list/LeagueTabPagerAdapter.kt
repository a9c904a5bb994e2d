/*
 * Builds the sort tabs for one league's match list. Both tab fragments are created as soon as the
 * adapter is, one sorted by LATEST and one by LIKE. The league decides how many of them the pager
 * shows.
 */
package net.telnorel.ns.view.match.list

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import net.telnorel.app.LeagueType
import net.telnorel.app.R

class LeagueTabPagerAdapter(
        private val context: Context?,
        private val league: LeagueType,
        fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    /**
     * Built eagerly in this order, so index 0 is LATEST and index 1 is LIKE, which matches the
     * titles below.
     */
    val fragments: List<MatchTabFragment> = listOf(
            MatchTabFragment.newInstance(MatchSortOrder.LATEST, league),
            MatchTabFragment.newInstance(MatchSortOrder.LIKE, league)
    )

    /**
     * Only NBA shows both pages; every other league shows just position 0, the LATEST tab,
     * although both fragments still exist.
     */
    override fun getCount() = when(league) {
        LeagueType.NBA -> 2
        LeagueType.FIBA, LeagueType.PREMIER, LeagueType.SERIE_A, LeagueType.LA_LIGA -> 1
    }

    /**
     * Throws if context is null for positions 0 or 1; any other position gets an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence = when (position) {
        0 -> context!!.getString(R.string.matchtabLatest)
        1 -> context!!.getString(R.string.matchtabLike)
        else -> ""
    }

    override fun getItem(position: Int): MatchTabFragment = fragments[position]
}
