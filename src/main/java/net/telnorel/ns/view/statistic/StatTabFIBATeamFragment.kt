/*
 * Hosts the FIBA statistics tab: a phase spinner, a date-range line, and a child area holding
 * either a group fragment or the final fragment. onCreateView fills the spinner from a resource
 * array and registers an observer on the subseason list, and onViewCreated then requests that
 * list. The list is kept only if it has exactly three subseasons, and the first one's dates and
 * group data are then shown. Each later spinner choice picks a subseason and a content fragment by
 * position and replaces the previous child fragment.
 */
package net.telnorel.ns.view.statistic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_stat_tab_fiba_team.*
import kotlinx.android.synthetic.main.fragment_stat_tab_fiba_team.view.*
import net.telnorel.app.R
import net.telnorel.ns.entity.SeasonEntry

class StatTabFIBATeamFragment : Fragment() {

    private lateinit var viewModel: StatViewModel
    /**
     * Stays empty until a three-item list arrives, so spinner selections made before then change
     * nothing.
     */
    private var seasons: List<SeasonEntry> = emptyList()

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_stat_tab_fiba_team, container, false)

        viewModel = ViewModelProviders.of(this).get(StatViewModel::class.java)
        ArrayAdapter.createFromResource(
                activity!!,
                R.array.spinner_fiba_phase,
                R.layout.view_spinner
        ).also { adapter ->
            adapter.setDropDownViewResource(R.layout.view_spinner_dropdown_item)
            view.spinner_subseason.adapter = adapter
        }
        view.spinner_subseason.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (seasons.size == 3) {
                    // Position 0 uses the first subseason, positions 1 and 2 share the second, and
                    // any later position uses the third. For example, position 2 shows
                    // seasons[1]'s dates and a group fragment with phase "2".
                    val season: SeasonEntry = when (position) {
                        0 -> seasons[0]
                        1, 2 -> seasons[1]
                        else -> seasons[2]
                    }
                    bindSeasonSchedule(season)
                    replaceContentFragment(when (position) {
                        // The position becomes the phase ID, and the group fragment maps "0" to
                        // "".
                        0, 1, 2 -> StatTabFIBAGroupFragment.newInstance(season.id, position.toString())
                        // Position 3 shows the final fragment, which gets no season ID. Any other
                        // position gets an empty Fragment.
                        3 -> StatTabFIBAFinalFragment.newInstance()
                        else -> Fragment()
                    })
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        viewModel.subSeasonList.observe(viewLifecycleOwner, Observer {
            if (it.size == 3) {
                seasons = it
                // The first load shows the first subseason with an empty phase ID, which gives the
                // same group data as position 0.
                bindSeasonSchedule(seasons[0])
                replaceContentFragment(StatTabFIBAGroupFragment.newInstance(seasons[0].id, ""))
            }
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The request is made after the observer in onCreateView is registered, so the result is
        // handled when it arrives.
        viewModel.fetchFIBASubSeasonList()
    }

    private fun bindSeasonSchedule(season: SeasonEntry) {
        // Start and end are formatted as month/day in the default locale and joined as "start ~
        // end" before being put into the title format.
        val formatter = SimpleDateFormat("MM/dd", Locale.getDefault())
        // season_schedule is looked up in the fragment's current view, so this must only run while
        // that view exists.
        season_schedule.text = getString(R.string.fiba_subseason_title).format(
                "${formatter.format(season.startTime)} ~ ${formatter.format(season.endTime)}"
        )
    }

    private fun replaceContentFragment(fragment: Fragment) {
        // Uses this fragment's own manager, so each call swaps out whatever its R.id.content
        // currently holds.
        childFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.content, fragment)
                .commit()
    }
}
