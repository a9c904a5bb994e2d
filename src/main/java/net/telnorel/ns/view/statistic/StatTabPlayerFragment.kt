/*
 * Shows a league's top-player statistics as a list of sections, one for each summary that
 * StatViewModel emits. The league comes from the arguments that newInstance sets, and onCreate
 * reads it back. onCreateView observes playerStat and playerStatError, and onViewCreated then
 * starts the fetch. Each playerStat emission rebuilds the container and posts whether there is any
 * content. NoContentObserver turns that flag into the placeholder's visibility.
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

import kotlinx.android.synthetic.main.fragment_stat_tab_player.view.*
import kotlinx.android.synthetic.main.stat_tab_player_section.view.*

import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.entity.TopPlayerStateData
import net.telnorel.ns.view.entitypage.player.PlayerPageActivity

class StatTabPlayerFragment : Fragment() {
    private lateinit var viewModel: StatViewModel
    private lateinit var league: LeagueType

    /**
     * One listener is shared by every section's adapter. Team clicks do nothing. A player click
     * opens that player's page for this fragment's league, but only while the fragment is attached
     * to an activity.
     */
    private val listener = object : StatClickListener {
        override fun onTeamClick(entry: TeamEntry) {}
        override fun onPlayerClick(entry: PlayerEntry) {
            activity?.let {
                PlayerPageActivity.launch(it, entry, league)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must come from newInstance. Without them, requireNotNull throws, and the cast
        // fails if the key holds another type.
        league = requireNotNull(arguments).get("param_league") as LeagueType
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_stat_tab_player, container, false)
        viewModel = ViewModelProviders.of(this).get(StatViewModel::class.java)
        // Each emission clears the container before adding sections, so a repeated emission
        // replaces the sections instead of duplicating them.
        viewModel.playerStat.observe(viewLifecycleOwner, Observer { topPlayerSummary ->
            view.container.removeAllViews()
            topPlayerSummary.forEach { summary ->
                view.container.addPlayerSection(inflater, summary)
            }

            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // These params, with their bottom margin, are applied only to the footnote.
            params.bottomMargin = context!!.resources.getDimension(R.dimen.space_larger).toInt()

            // An empty list posts true, which shows the placeholder, and adds no footnote.
            // postValue delivers the flag later on the main thread, not right away.
            if (topPlayerSummary.isEmpty()) {
                viewModel.playerStatError.postValue(true)
            } else {
                viewModel.playerStatError.postValue(false)
                view.container.addView(buildFootnoteView(view.context), params)
            }
        })
        viewModel.playerStatError.observe(viewLifecycleOwner, NoContentObserver(view))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The result arrives through playerStat, which is observed in onCreateView.
        viewModel.fetchTopPlayerStat(league.id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Inflates one section with its key as title and its own adapter, then appends it to this
     * LinearLayout.
     */
    private fun LinearLayout.addPlayerSection(inflater: LayoutInflater, data: TopPlayerStateData){
        val playerSection = inflater.inflate(R.layout.stat_tab_player_section, this, false)
        playerSection.tv_key.text = data.key
        val adapter = PlayerListAdapter(StatListType.TOP_PLAYER, listener)
        playerSection.rv_playerList.adapter = adapter

        // Show at most the first five players
        if (data.list.size >= 5) {
            // For example, 8 players show the first 5, and 3 players show all 3.
            adapter.submitList(data.list.subList(0, 5))
        } else {
            adapter.submitList(data.list)
        }

        // "Show all" opens the full list for this league, identified by the section's key.
        playerSection.tv_showAll.setOnClickListener {
            startTopPlayerList(data)
        }
        this.addView(playerSection)
    }

    private fun startTopPlayerList(data: TopPlayerStateData) {
        activity?.let {
            TopPlayerListActivity.start(it, league, data.key)
        }
    }

    private fun buildFootnoteView(context: Context): TextView {
        val view = TextView(context)
        view.setText(R.string.stat_player_footnote)
        view.setTextColor(context.getColor(R.color.stat_footnote_text))
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        view.gravity = Gravity.CENTER
        return view
    }

    companion object Factory {
        fun newInstance(league: LeagueType): StatTabPlayerFragment {
            val args = Bundle()
            // This key must match the one read in onCreate.
            args.putSerializable("param_league", league)
            val fragment = StatTabPlayerFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
