/*
 * Screen where the user picks favourite teams from pager tabs and submits the chosen set. The
 * state lives in InterestPreferenceViewModel: this activity observes the selected count, the
 * selected list, the submit result and the limit signal. User actions go back to it through
 * removeEntry and submitList. The firstLogin extra, set by the companion start, changes the
 * toolbar navigation and makes a successful submit open MainActivity before finishing. onResume
 * and onPause tell the PageChangeListener when the screen is entered and left.
 */
package net.telnorel.ns.view.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_interest_preference_picker.*
import net.telnorel.app.PageChangeListener
import net.telnorel.app.R
import net.telnorel.app.TrackingManager
import net.telnorel.ns.entity.PickerEntry
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.NsDialog

class InterestPreferencePickerActivity : BaseActivity() {

    companion object InterestPreferenceLauncher {
        fun start(context: Context, firstLogin: Boolean) {
            val intent = Intent(context, InterestPreferencePickerActivity::class.java)
                    .putExtra("firstLogin", firstLogin)
            context.startActivity(intent)
        }
    }

    /**
     * Maps pager positions 0 and 1 to the tracking names of the two tabs.
     */
    private val pageChangeListener = PageChangeListener(
        mapOf(
            0 to "choose_intersting_soccer",
            1 to "choose_intersting_basketball"
        )
    )

    override val pageName: String = "choose_intersting_page"

    private var firstLogin = false

    val isFirstLogin get() = firstLogin

    /**
     * Any tap on an entry in the selection strip removes it; the selected flag is ignored.
     */
    private val entryListener = object : EntryListener {
        override fun onClick(entry: PickerEntry, selected: Boolean) {
            viewModel.removeEntry(entry)
        }
    }

    /**
     * Assigned in onCreate before any observer is registered. Obtained through ViewModelProviders,
     * so it is tied to this activity's lifecycle.
     */
    lateinit var viewModel: InterestPreferenceViewModel

    lateinit var selectedListAdapter: EntryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interest_preference_picker)

        setSupportActionBar(toolbar.toolbarDelegate)
        setTitle(R.string.intersting_title)

        firstLogin = intent.getBooleanExtra("firstLogin", false)

        if (firstLogin) {
            toolbar.navigationMode = -1
        }


        viewModel = ViewModelProviders.of(this).get(InterestPreferenceViewModel::class.java)

        // Set up View Pager
        pagePager.adapter = SettingsPagerAdapter(this, supportFragmentManager)
        pagerTab.setupWithViewPager(pagePager)
        pagePager.addOnPageChangeListener(pageChangeListener)

        //Set up Selection list
        selectedListAdapter = EntryAdapter(
                entryListener,
                PickerTeamType.SELECTION
        )

        rv_selection.adapter = selectedListAdapter
        // With no item animator, re-sorted lists replace the old rows without animation.
        rv_selection.itemAnimator = null
        viewModel.selectedCount.observe(this, Observer {
            // Shows the count out of 20. The text turns red at exactly 20 and is black otherwise,
            // and submit is enabled once at least one entry is picked.
            tv_selectionCap.text = String.format(getString(R.string.selection_cap), it, 20)
            tv_selectionCap.setTextColor(if (it != 20) getColor(R.color.black) else getColor(R.color.appRed))
            btnSubmit.isEnabled = it > 0
        })

        viewModel.selectedList.observe(this, Observer {
            // Sorted by ascending updatedTime, so the entries changed most recently appear last.
            selectedListAdapter.submitList(it.sortedBy { it.updatedTime })
        })

        viewModel.submitSuccess.observe(this, Observer {
            // Only a true result shows the success dialog. Its callback tracks the event, opens
            // MainActivity on first login, then finishes.
            if (it) {
                NsDialog.showMessage(this, getString(R.string.upload_success), {
                    TrackingManager.trackEvent(this,"save_successful")
                    if (isFirstLogin) MainActivity.start(this)
                    finish()
                })
            }
        })
        // Every emission shows a dialog that cannot be cancelled, whose only button just dismisses
        // it.
        viewModel.reachLimit.observe(this, Observer {
            val builder =  NsDialog.Builder(this)
            builder.setMessageRes(R.string.reach_max_team_msg)
                builder.setTitleRes(R.string.reach_max_team_title)
                builder.setPositiveButtonRes(R.string.reach_max_team_pos) { dialog, _ -> dialog.dismiss() }
                builder.setCancelable(false)
            builder.show(supportFragmentManager, null)
        })

        // Called after all observers are registered.
        viewModel.fetchData()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        pageChangeListener.leavePage()
    }

    override fun onResume() {
        super.onResume()
        pageChangeListener.enterPage()
    }

    fun onSubmitClick(v: View) {
        // Passes firstLogin through to the view model's submit.
        viewModel.submitList(firstLogin)
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        tvTitle.text = title
    }
}
