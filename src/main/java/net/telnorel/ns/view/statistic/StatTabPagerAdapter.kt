package net.telnorel.ns.view.statistic

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import net.telnorel.app.R

/**
 * Page count follows the fragments list, while titles depend only on sportType; any position without
 * a case gets an empty title.
 */
class StatTabPagerAdapter(private val context: Context?, fm: FragmentManager, private val sportType: Int, private val fragments: List<Fragment>) : FragmentStatePagerAdapter(fm) {
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Throws if context is null and the position has a title.
     */
    override fun getPageTitle(position: Int): CharSequence {
        var title = ""
        when (sportType) {
            // Sport type 0 has two titled pages, NBA then FIBA
            0 -> {
                when (position) {
                    0 -> title = context!!.getString(R.string.league_nba)
                    1 -> title = context!!.getString(R.string.league_fiba)
                }
            }
            // Any other sport type has three titled pages
            else -> {
                when (position) {
                    0 -> title = context!!.getString(R.string.league_premier)
                    1 -> title = context!!.getString(R.string.league_la_liga)
                    2 -> title = context!!.getString(R.string.league_serie_a)

                }
            }
        }
        return title
    }
}
