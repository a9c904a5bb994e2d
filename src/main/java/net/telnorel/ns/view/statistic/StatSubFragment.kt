/*
 * Shows the statistics of one league as a pager of three tabs built by StatTypePagerAdapter, with
 * the league passed in through the arguments bundle. onCreate reads the league type, and
 * onViewCreated uses it to build the adapter. A PageChangeListener with one key per tab reports
 * page enters and leaves on pause, resume and visibility changes.
 */
package net.telnorel.ns.view.statistic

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

class StatSubFragment : Fragment() {

	lateinit var type: LeagueType
	lateinit var adapter: StatTypePagerAdapter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Requires the arguments set by newInstance; it throws if they are missing or if the value
		// is not a LeagueType.
		type = requireNotNull(arguments).get("param_type") as LeagueType
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_pager, container, false)
	}

	/**
	 * Created along with the fragment, so it exists before any lifecycle callback uses it.
	 */
	private val pageListener = PageChangeListener(mapOf(
		0 to "statistics_player_list",
		1 to "statistics_team_list",
		2 to "statistics_team_rank"
	))

	override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
		if (hidden) pageListener.leavePage()
		else pageListener.enterPage()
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
		// Depends on type having been set in onCreate.
		adapter = StatTypePagerAdapter(context, type, childFragmentManager)
		requireView().findViewById<ViewPager>(R.id.pager).adapter = adapter
		requireView().findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(pageListener)
		requireView().findViewById<TabLayout>(R.id.pagerTab).setupWithViewPager(requireView().findViewById<ViewPager>(
			R.id.pager))
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	companion object {
		/**
		 * Stores the league under the same key that onCreate reads, so the two must stay in step.
		 */
		fun newInstance(type: LeagueType) =
			StatSubFragment().apply {
				val args = Bundle()
				args.putSerializable("param_type", type)
				arguments = args
			}
	}
}
