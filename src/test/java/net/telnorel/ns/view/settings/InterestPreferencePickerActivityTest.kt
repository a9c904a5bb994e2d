/*
 * Logs in as the demo user and opens the interest picker. It then checks that the teams marked
 * selected across the east, west and soccer lists are all among the server's favourites. It also
 * checks that the cap label counts every favourite against 20.
 */
package net.telnorel.ns.view.settings

import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_interest_preference_picker.*
import net.telnorel.app.AppTestRunner
import net.telnorel.app.R
import net.telnorel.app.TestSupport.loginDemo
import net.telnorel.app.TestSupport.server
import net.telnorel.app.TestSupport.waitUntil
import net.telnorel.ns.entity.PickerEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import standin.StandInServer

@RunWith(AppTestRunner::class)
class InterestPreferencePickerActivityTest {

    @Test
    fun theCurrentFavouritesArePreselectedAndCounted() {
        loginDemo()
        val favourites = server.favorites(StandInServer.DEMO_UID).map { it.toString() }
        val picker = Robolectric.buildActivity(InterestPreferencePickerActivity::class.java).setup().get()
        val east = picker.findViewById<RecyclerView>(R.id.rv_eastList)
        waitUntil { (east.adapter?.itemCount ?: 0) > 0 }
        // Gathers the ids of selected entries from all three view-model lists, after the east list
        // has items.
        val marked = (picker.viewModel.eastList.value!! + picker.viewModel.westList.value!! + picker.viewModel.soccerList.value!!)
            .filter(PickerEntry::isSelected).map { it.id }
        assertTrue(marked.isNotEmpty())
        // Every marked id is a favourite; favourites absent from all three lists are allowed.
        assertEquals(favourites.filter { it in marked }.sorted(), marked.sorted())
        // The count in the label is the server's full favourites count, not the number marked.
        assertEquals(picker.getString(R.string.selection_cap, favourites.size, 20), picker.tv_selectionCap.text)
    }
}
