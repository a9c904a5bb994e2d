package net.telnorel.ns.view.match.list

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import net.telnorel.app.R

/**
 * Every fragment must be a MatchListSubFragment, or getItem throws ClassCastException.
 */
class MatchListPagerAdapter(
        private val context: Context?,
        fm: FragmentManager,
        private val sportType: Int,
        private val fragments: List<Fragment>
) : FragmentStatePagerAdapter(fm) {

    override fun getCount() = fragments.size

    /**
     * A nonzero sportType titles positions 0 to 2, and sportType 0 titles only position 0. Every
     * other position gets an empty string. context must be non-null wherever a title is produced.
     */
    override fun getPageTitle(position: Int): CharSequence {
        var title = ""
        if (sportType != 0) {
            when(position) {
                0 -> title = context!!.getString(R.string.league_premier)
                1 -> title = context!!.getString(R.string.league_serie_a)
                2 -> title = context!!.getString(R.string.league_la_liga)
            }
        } else if (position == 0) {
            title = context!!.getString(R.string.league_nba)
        }
        return title
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position)
    }

    override fun getItem(position: Int) = fragments[position] as MatchListSubFragment
}
