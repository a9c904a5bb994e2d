/*
 * Shows one league's matches in an inner pager of LeagueTabPagerAdapter pages, with the league
 * type carried in the fragment arguments from newInstance to onCreate. The tab strip is shown only
 * for NBA. Sport changes are forwarded to the adapter's fragments, and pause, resume and hidden
 * changes report enter and leave to a fixed two-page listener.
 */
package net.telnorel.ns.view.match.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.fragment_match_list_sub.*
import net.telnorel.app.LeagueType
import net.telnorel.app.PageChangeListener
import net.telnorel.app.R
import net.telnorel.app.SportUtils
import net.telnorel.ns.view.SportSelector

class MatchListSubFragment : Fragment(), SportSelector.SportSelectorListener {

    /**
     * The sportType argument is ignored and re-read from SportUtils; before onViewCreated there is
     * no adapter, so nothing is forwarded.
     */
    override fun onSportTypeChanged(sportType: Int) {
        if (::adapter.isInitialized) {
            for (fragment in adapter.fragments) {
                if (fragment is SportSelector.SportSelectorListener) {
                    fragment.onSportTypeChanged(SportUtils.getSportType(activity!!))
                }
            }
        }
    }

    /**
     * Needs onViewCreated to have run, since adapter is lateinit and pagerTab comes from the view.
     */
    fun getSelectedFragment() : MatchTabFragment {
        return adapter.getItem(pagerTab.selectedTabPosition)
    }

    companion object {

        /**
         * Storing the type in the arguments Bundle lets it be read again when the system recreates
         * the fragment from its saved state.
         */
        fun newInstance(type: LeagueType): MatchListSubFragment {
            val fragment = MatchListSubFragment()
            val bundle = Bundle()
            bundle.putSerializable("param_type", type)
            fragment.arguments = bundle
            return fragment
        }

    }

    private lateinit var type: LeagueType
    /**
     * Keys are inner pager positions 0 and 1; the same listener is added to the pager each time
     * the view is created.
     */
    private val pageListener = PageChangeListener(
        mapOf(
            0 to "game_newest",
            1 to "game_feed"
        )
    )

    lateinit var adapter: LeagueTabPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was built without arguments, that is, not through newInstance.
        type = requireNotNull(arguments).get("param_type") as LeagueType
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_match_list_sub, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pageListener.leavePage()
        } else {
            pageListener.enterPage()
        }
    }

    override fun onPause() {
        super.onPause()
        pageListener.leavePage()
    }

    override fun onResume() {
        super.onResume()
        pageListener.enterPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        adapter = LeagueTabPagerAdapter(context,
            type,
            childFragmentManager
        )
        pager.adapter = adapter
        pager.addOnPageChangeListener(pageListener)

        pagerTab.setupWithViewPager(pager)

        // For other leagues the pager stays but its tabs are hidden, so getSelectedFragment still
        // reads the position from the hidden strip.
        if (type != LeagueType.NBA) {
            pagerTab.visibility = View.GONE
        } else {
            pagerTab.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
