/*
 * Shows the FIBA final bracket tree next to a FIBA team ranking list, plus a tutorial dialog until
 * it is marked read. onCreateView creates the view model and adapters and observes its LiveData.
 * onViewCreated then asks the view model to fetch the tree and the team stats, and the results
 * reach those observers. Player and team rows open their detail pages through the click listener.
 */
package net.telnorel.ns.view.statistic

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.entity.FIBATreeAdapter
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.view.entitypage.player.PlayerPageActivity
import net.telnorel.ns.view.entitypage.team.TeamPageActivity
import net.telnorel.ns.view.section.NSFIBATreeView
import net.telnorel.ns.view.section.NSRecyclerView

/**
 * fiba final view
 */
class StatTabFIBAFinalFragment : Fragment() {

	private lateinit var viewModel: StatViewModel
	private lateinit var treeAdapter: FIBATreeAdapter
	private lateinit var statAdapter: StatisticAdapter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val root = inflater.inflate(R.layout.fragment_stat_tab_fiba2, container, false)
		// Observers below use the fragment's view, not the fragment, as lifecycle owner.
		viewModel = ViewModelProviders.of(this).get(StatViewModel::class.java)
		treeAdapter = FIBATreeAdapter(requireContext())
		statAdapter =
			StatisticAdapter(inflater, StatCategory.FIBA_RANK, LeagueType.FIBA, clickListener)
		with(root.findViewById<NSRecyclerView>(R.id.rv_stat)) {
			setAdapterWithViews(statAdapter, statAdapter.createStatView(), null, false)
		}
		viewModel.fibaTreeData.observe(viewLifecycleOwner, Observer {
			treeAdapter.data = it
			// The adapter is assigned again on each update, and invalidate() then asks the tree
			// view to redraw with the new data.
			root.findViewById<NSFIBATreeView>(R.id.view_fiba_tree).adapter = treeAdapter
			root.findViewById<NSFIBATreeView>(R.id.view_fiba_tree).apply {
				invalidate()
			}
		})
		viewModel.fibaTeamStat.observe(viewLifecycleOwner, Observer {
			// Only the first eight teams are shown; fewer are shown as they arrive.
			requireView().findViewById<NSRecyclerView>(R.id.rv_stat).setItems(it.take(8))
		})
		// Shows the tutorial each time the flag reads false; both dialog buttons call
		// saveTutorialRead before dismissing.
		viewModel.isTutorialRead.observe(viewLifecycleOwner, Observer {
			if (!it) showTutorialDialog()
		})
		return root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// Runs after onCreateView, so the observers there are already registered when results
		// arrive.
		viewModel.fetchFIBATreeStat()
		viewModel.fetchTeamSeasonStat(LeagueType.FIBA)
	}

	private fun showTutorialDialog() {
		val dialogView = View.inflate(context, R.layout.dialog_fiba_tutorial, null)
		val dialog = AlertDialog.Builder(context)
			.apply {
				setView(dialogView)
			}
			.create()
			.apply {
				window?.setBackgroundDrawableResource(R.drawable.bg_round_corner_white_r7)
				dialogView.findViewById<ImageView>(R.id.iv_tutoroal_close).setOnClickListener {
					viewModel.saveTutorialRead()
					dismiss()
				}
				dialogView.findViewById<TextView>(R.id.tv_tutoroal_know).setOnClickListener {
					viewModel.saveTutorialRead()
					dismiss()
				}
				show()
				// Called after show(), and sizes the shown dialog's window to fill the screen.
				window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
			}
	}

	/**
	 * Both handlers start nothing when the fragment has no activity, and a team row whose ID is
	 * "-1" opens nothing either.
	 */
	private val clickListener = object : StatClickListener {
		override fun onPlayerClick(entry: PlayerEntry) {
			if (activity != null)
				PlayerPageActivity.launch(activity ?: throw NullPointerException(), entry, LeagueType.FIBA)
		}

		override fun onTeamClick(entry: TeamEntry) {
			if (activity == null || entry.teamID == "-1") {
		    } else {
				TeamPageActivity.start(activity!!, entry, LeagueType.FIBA)
			}
		}
	}

	companion object {
		fun newInstance(): StatTabFIBAFinalFragment {
			return StatTabFIBAFinalFragment()
		}
	}
}
