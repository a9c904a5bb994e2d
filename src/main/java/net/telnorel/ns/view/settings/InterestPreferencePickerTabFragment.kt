/*
 * Shows the east and west team entries in two RecyclerViews, each fed by its own LiveData from an
 * activity-scoped InterestPreferenceViewModel. onCreateView inflates the layout and gets the view
 * model. It then calls setupRecyclerViews, which builds the adapters, attaches them and starts
 * observing. Both adapters share one listener. That listener chooses which toggleEntry argument
 * slot gets the tapped entry from the selected flag alone.
 */
package net.telnorel.ns.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.app.R
import net.telnorel.ns.entity.PickerEntry

class InterestPreferencePickerTabFragment : Fragment() {
    companion object {
        fun newInstance(): InterestPreferencePickerTabFragment {
            return InterestPreferencePickerTabFragment()
        }
    }

    lateinit var viewModel: InterestPreferenceViewModel
    lateinit var eastTeamAdapter: EntryAdapter
    lateinit var westTeamAdapter: EntryAdapter

    private fun setupRecyclerViews(view: View) {

        // The adapter's team type plays no part here. For example, selected=true calls
        // toggleEntry(entry, null, null) and selected=false calls toggleEntry(null, entry, null).
        val listener = object: EntryListener {
            override fun onClick(entry: PickerEntry, selected: Boolean) {
                if (selected)
                    viewModel.toggleEntry(entry, null, null)
                else
                    viewModel.toggleEntry(null, entry, null)
            }
        }


        eastTeamAdapter = EntryAdapter(listener, PickerTeamType.PICKER_TEAM_EAST)
        westTeamAdapter = EntryAdapter(listener, PickerTeamType.PICKER_TEAM_WEST)

        view.findViewById<RecyclerView>(R.id.rv_eastList).let {
            it.adapter = eastTeamAdapter
            it.itemAnimator = null
        }

        // Each emission replaces the east adapter's list. The observer stops when the fragment's
        // view lifecycle ends.
        viewModel.eastList.observe(viewLifecycleOwner, Observer {
            eastTeamAdapter.submitList(it)
        })

        view.findViewById<RecyclerView>(R.id.rv_westList).let {
            it.adapter = westTeamAdapter
            it.itemAnimator = null
        }

        // The west list is observed separately, so an update to one team's list leaves the other
        // adapter untouched.
        viewModel.westList.observe(viewLifecycleOwner, Observer {
            westTeamAdapter.submitList(it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.interest_preference_picker_tab_fragment, container, false)
        // This must be assigned before setupRecyclerViews runs, since that method reads viewModel
        // for both observers and for the listener's calls.
        viewModel = ViewModelProviders.of(activity!!).get(InterestPreferenceViewModel::class.java)

        setupRecyclerViews(v)

        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
