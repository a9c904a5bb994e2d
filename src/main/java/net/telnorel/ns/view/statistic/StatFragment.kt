/*
 * Shows the statistics screen as tabs of league pages chosen by the current sport type, and
 * rebuilds them when a SportSelector host reports a sport change. onAttach registers with the host
 * and onDetach unregisters. onViewCreated builds the first set of pages, and setupPages rebuilds
 * the pages, adapter and tab strip later, waiting while the fragment is hidden. A
 * PageChangeListener, whose map keys follow the page order, is told on pause, resume, hide and
 * show that a page is left or entered.
 */
package net.telnorel.ns.view.statistic

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import net.telnorel.app.LeagueType
import net.telnorel.app.PageChangeListener
import net.telnorel.app.R
import net.telnorel.app.SportUtils
import net.telnorel.ns.view.SportSelector

class StatFragment : Fragment(), SportSelector.SportSelectorListener {

	/**
	 * Set when a sport change arrives while the fragment is hidden, so the rebuild runs on the
	 * next visibility change instead.
	 */
	private var pendingRefresh = false
	override fun onSportTypeChanged(sportType: Int) {
		if (isHidden) {
			pendingRefresh = true
		} else {
			setupPages()
		}
	}

	/**
	 * Only set when the attaching context is a SportSelector, and released again in onDetach.
	 */
	lateinit var sportSelectorRegistration: SportSelector.SelectorRegistration

	override fun onAttach(context: Context) {
		super.onAttach(context)

		if (context is SportSelector) {
			sportSelectorRegistration = context.addListener(this)
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_stat, container, false)
	}

	override fun onDetach() {
		super.onDetach()
		sportSelectorRegistration.unregister()
	}

	/**
	 * Pager adapter for the current page list; once it is initialized, later calls to setupPages
	 * count as rebuilds.
	 */
	lateinit var adapter: StatTabPagerAdapter
	private var fragments: List<Fragment>? = null

	/**
	 * Rebuilds the league pages, page listener, adapter and tabs for the current sport type, so
	 * the fragment's view must already exist.
	 */
	private fun setupPages() {
		// Sport type 0 gives the NBA and FIBA pages, 1 gives three football leagues, and any other
		// value falls back to NBA.
		when (SportUtils.getSportType(activity ?: throw NullPointerException())) {
			0 -> {
				fragments = listOf(StatSubFragment.newInstance(LeagueType.NBA), StatSubFragment.newInstance(LeagueType.FIBA))
			}
			1 -> {
				fragments = mutableListOf(
					StatSubFragment.newInstance(LeagueType.PREMIER),
					StatSubFragment.newInstance(LeagueType.LA_LIGA),
					StatSubFragment.newInstance(LeagueType.SERIE_A)
				)
			}
			else -> {
				fragments = listOf(StatSubFragment.newInstance(LeagueType.NBA))
			}
		}
		// Only on a rebuild: passes the current sport type to each new page that implements the
		// listener interface.
		if (::adapter.isInitialized) {
			fragments!!.forEach {
				if (it is SportSelector.SportSelectorListener) {
					it.onSportTypeChanged(
						SportUtils.getSportType(
							activity ?: throw NullPointerException()
						)
					)
				}
			}
		}
		// Detaches the old listener before a new one replaces it, so the pager does not report to
		// both; this needs the listener that onViewCreated set.
		requireView().findViewById<ViewPager>(R.id.statPager).removeOnPageChangeListener(pageListener ?: throw NullPointerException())
		// For type 0 the keys 0 and 1 line up with the NBA and FIBA pages built above; every other
		// type gets the three football keys.
		pageListener =
		when (SportUtils.getSportType(activity ?: throw NullPointerException())) {
			0 -> {
				PageChangeListener(
						mapOf(
								0 to "statistics_nba",
								1 to "statistics_fiba"
						)
				)
			}
			else -> {
				PageChangeListener(
						mapOf(
								0 to "statistics_premier",
								1 to "statistics_liga",
								2 to "statistics_serie"
						)
				)
			}
		}
		// A new adapter carries the new page list into the child fragment manager.
		adapter =
			StatTabPagerAdapter(
				context,
				childFragmentManager,
				SportUtils.getSportType(activity ?: throw NullPointerException()),
				fragments ?: throw NullPointerException()
			)
		requireView().findViewById<ViewPager>(R.id.statPager).adapter = adapter
		requireView().findViewById<ViewPager>(R.id.statPager).addOnPageChangeListener(pageListener ?: throw NullPointerException())
		// Linking the tabs again makes them read their titles from the new adapter.
		requireView().findViewById<TabLayout>(R.id.pagerTab).setupWithViewPager(requireView().findViewById(R.id.statPager))
	}

	/**
	 * Runs any deferred rebuild first, so the enter or leave call below goes to the current
	 * listener.
	 */
	override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
		if (pendingRefresh) {
			pendingRefresh = false
			setupPages()
		}
		if (hidden) pageListener?.leavePage()
		else pageListener?.enterPage()
	}

	private var pageListener: PageChangeListener? = null

	/**
	 * Reports leaving the page when paused; onResume below reports entering it again.
	 */
	override fun onPause() {
		super.onPause()
		pageListener?.leavePage()
	}

	override fun onResume() {
		super.onResume()
		pageListener?.enterPage()
	}

	/**
	 * First build of the pages on a new view. It matches setupPages except that no earlier
	 * listener is attached to this pager, so none is removed.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		pageListener =
			when (SportUtils.getSportType(activity ?: throw NullPointerException())) {
				0 -> {
					PageChangeListener(
							mapOf(
									0 to "statistics_nba",
									1 to "statistics_fiba"
							)
					)
				}
				else -> {
					PageChangeListener(
							mapOf(
									0 to "statistics_premier",
									1 to "statistics_liga",
									2 to "statistics_serie"
							)
					)
				}
			}
		fragments = when (SportUtils.getSportType(activity ?: throw NullPointerException())) {
			0 -> {
				listOf(StatSubFragment.newInstance(LeagueType.NBA), StatSubFragment.newInstance(LeagueType.FIBA))
			}
			1 -> {
				mutableListOf(
					StatSubFragment.newInstance(LeagueType.PREMIER),
					StatSubFragment.newInstance(LeagueType.LA_LIGA),
					StatSubFragment.newInstance(LeagueType.SERIE_A)
				)
			}
			else -> {
				listOf(
					StatSubFragment.newInstance(LeagueType.NBA)
				)
			}
		}
		adapter =
			StatTabPagerAdapter(
				context,
				childFragmentManager,
				SportUtils.getSportType(activity ?: throw NullPointerException()),
				fragments ?: throw NullPointerException()
			)
		requireView().findViewById<ViewPager>(R.id.statPager).adapter = adapter
		requireView().findViewById<ViewPager>(R.id.statPager).addOnPageChangeListener(pageListener ?: throw NullPointerException())
		requireView().findViewById<TabLayout>(R.id.pagerTab).setupWithViewPager(requireView().findViewById(R.id.statPager))
	}

	companion object {

		fun newInstance() = StatFragment()
	}
}
