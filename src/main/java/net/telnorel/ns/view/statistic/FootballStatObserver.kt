/*
 * Observes a list of football season entries and switches the screen between content and empty
 * states. A null or empty list hides the footer and shows view_NoContent, and any other list does
 * the reverse. The list, null included, is then handed to rv_westStat.
 */
package net.telnorel.ns.view.statistic

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import net.telnorel.app.R
import net.telnorel.ns.entity.FootballSeasonStatEntry
import net.telnorel.ns.view.section.NSRecyclerView

internal class FootballStatObserver(private val rootView: View) : Observer<List<FootballSeasonStatEntry>> {
    override fun onChanged(list: List<FootballSeasonStatEntry>?) {
        if (list == null || list.isEmpty()) {
            rootView.findViewById<TextView>(R.id.footer).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
        } else {
            rootView.findViewById<TextView>(R.id.footer).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
        }
        rootView.findViewById<NSRecyclerView>(R.id.rv_westStat).setItems(list)
    }
}
