/*
 * Shows the group-stage statistics of one FIBA subseason as a stack of group tables with a note
 * row at the bottom. newInstance stores the subseason and phase IDs in the arguments, and onCreate
 * reads them back. onCreateView registers an observer on the view model's group standing data, and
 * onViewCreated then asks the view model to fetch that data. On each emission the container is
 * cleared and rebuilt with one table per group, and every table shares a click listener that opens
 * player or team pages.
 */
package net.telnorel.ns.view.statistic

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_stat_tab_fiba_group.view.*
import kotlinx.android.synthetic.main.item_stat_fiba_group.view.*
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.entity.FIBAGroupTeamStatData
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.view.entitypage.player.PlayerPageActivity
import net.telnorel.ns.view.entitypage.team.TeamPageActivity
import net.telnorel.ns.view.section.NSRecyclerView

class StatTabFIBAGroupFragment : Fragment() {

    private lateinit var viewModel: StatViewModel
    private lateinit var subseasonID: String
    private lateinit var phaseID: String

    /**
     * Every group adapter gets this same listener, and a click does nothing while activity is
     * null.
     */
    private val listener = object : StatClickListener {
        override fun onPlayerClick(entry: PlayerEntry) {
            activity?.let { PlayerPageActivity.launch(it, entry, LeagueType.FIBA) }
        }

        override fun onTeamClick(entry: TeamEntry) {
            // An entry whose teamID is "-1" opens no team page.
            if (entry.teamID != "-1") {
                activity?.let { TeamPageActivity.start(it, entry, LeagueType.FIBA) }
            }
        }
    }

    companion object Factory {
        fun newInstance(subseasonID: String, phase: String) = StatTabFIBAGroupFragment().apply {
            arguments = Bundle().apply {
                putString("param_subseason_id", subseasonID)
                putString("param_phase_id", phase)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment created without arguments fails here. Each cast also fails if its key is
        // missing.
        requireNotNull(arguments).let {
            subseasonID = it["param_subseason_id"] as String
            phaseID = it["param_phase_id"] as String
            // The team tab's spinner sends "0" for position 0, so this turns it into the same
            // empty phase ID that the team tab's first load passes.
            if (phaseID == "0") phaseID = ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_stat_tab_fiba_group, container, false)
        // The view model is scoped to this fragment, so each group tab instance has its own data
        // and its own fetch.
        viewModel = ViewModelProviders.of(this).get(StatViewModel::class.java)
        viewModel.fibaGroupStandingData.observe(viewLifecycleOwner, Observer {
            // Clearing first stops a repeated emission from stacking duplicate tables.
            view.container.removeAllViews()
            it.forEach { data ->
                bindGroupView(inflater, view.container, data)
            }
            // The note row takes its height from the team-row dimension. context!! assumes the
            // fragment is still attached when data arrives.
            val entryHeight = context!!.resources.getDimension(R.dimen.stat_group_team_item_height).toInt()
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, entryHeight)
            view.container.addView(buildNoteView(view.context), params)
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The observer is already registered in onCreateView, so the fetched result is rendered as
        // soon as it is posted.
        viewModel.fetchFIBAGroupData(subseasonID, phaseID)
    }

    private fun bindGroupView(inflater: LayoutInflater, layout: LinearLayout, data: FIBAGroupTeamStatData) {
        val view = inflater.inflate(R.layout.item_stat_fiba_group, layout, false)
        view.tv_groupName.text = getString(R.string.fiba_group_title).format(data.groupName)
        // Each group gets its own adapter over its own team list, while the FIBA_RANK category and
        // the listener are shared.
        val adapter = StatisticAdapter(inflater, StatCategory.FIBA_RANK, LeagueType.FIBA, listener)
        view.rv_groupStat.setAdapterWithViews(adapter, adapter.createStatView(), hasDivider = false)
        view.rv_groupStat.setItems(data.list)
        // Nested scrolling is off on both the list and its container, so the tables do not scroll
        // on their own inside the page.
        view.rv_groupStat.isNestedScrollingEnabled = false
        view.stat_container.isNestedScrollingEnabled = false
        // The view is inflated without attaching and added here, so groups appear in the order the
        // data lists them.
        layout.addView(view)
    }

    // Centered text row added below the group tables
    private fun buildNoteView(context: Context): TextView {
        val textView = TextView(context)
        textView.setText(R.string.fiba_group_note)
        textView.setTextColor(context.getColor(R.color.text_gray))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.gravity = Gravity.CENTER
        return textView
    }

}
