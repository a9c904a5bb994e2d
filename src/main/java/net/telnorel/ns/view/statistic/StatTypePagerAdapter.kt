/*
 * Supplies one league's statistic pages to a pager. The fragment list is built once when the
 * adapter is made, and each title depends on the league and the page position.
 */
package net.telnorel.ns.view.statistic

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import net.telnorel.app.LeagueType
import net.telnorel.app.R

class StatTypePagerAdapter(private val context: Context?, private val league: LeagueType, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    /**
     * Fragments are created once per adapter: NBA gets a player page then a team standing page,
     * FIBA its group and knockout page, every other league only the standing page.
     */
    private val fragments: List<Fragment> = when (league) {
        LeagueType.NBA -> listOf(StatTabPlayerFragment.newInstance(league), StatTabTeamStandingFragment.newInstance(league))
        // The FIBA page is created without a league argument, unlike the other pages.
        LeagueType.FIBA -> listOf(StatTabFIBATeamFragment())
        else -> listOf(StatTabTeamStandingFragment.newInstance(league))
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        var title = ""
        // Only NBA has a second page, titled as the team view. Every other league's single page
        // gets the team title.
        when (league) {
            LeagueType.NBA -> {
                when (position) {
                    0 -> title = context!!.getString(R.string.stat_player)
                    1 -> title = context!!.getString(R.string.stat_team)
                    2 -> title = context!!.getString(R.string.stat_team_season)
                }
            }
            else -> {
                when (position) {
                    0 -> title = context!!.getString(R.string.stat_team)
                }
            }
        }
        return title
    }
}
