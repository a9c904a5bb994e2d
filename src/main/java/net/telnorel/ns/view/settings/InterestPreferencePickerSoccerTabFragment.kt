/*
 * Shows the soccer picker entries in one RecyclerView. The entries come from an
 * InterestPreferenceViewModel that is shared at activity scope. onCreate gets the view model
 * first, because onViewCreated needs it to build the adapter and to observe soccerList. Each time
 * soccerList emits, the new list goes to the adapter. Taps go back to the view model through
 * toggleEntry.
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

class InterestPreferencePickerSoccerTabFragment : Fragment() {
    companion object {
        fun newInstance(): InterestPreferencePickerSoccerTabFragment {
            return InterestPreferencePickerSoccerTabFragment()
        }
    }
    lateinit var viewModel: InterestPreferenceViewModel
    private lateinit var soccerAdapter: EntryAdapter

    private val pickerListener = object: EntryListener {
        override fun onClick(entry: PickerEntry, selected: Boolean) {
            // The entry always goes in as the third argument, with the first two null, so the
            // selected flag has no effect here.
            viewModel.toggleEntry(null, null, entry)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.interest_preference_picker_soccer_tab_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity scope gives this tab the same view model instance as the other picker tabs, and
        // activity!! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!).get(InterestPreferenceViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        soccerAdapter = EntryAdapter(pickerListener, PickerTeamType.PICKER_TEAM_WEST)

        view.findViewById<RecyclerView>(R.id.rv_soccerList).let {
            it.adapter = soccerAdapter
            // With no item animator, list changes from submitList show without animation.
            it.itemAnimator = null
        }

        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so a
        // recreated view does not stack extra observers.
        viewModel.soccerList.observe(viewLifecycleOwner, Observer {
            soccerAdapter.submitList(it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
