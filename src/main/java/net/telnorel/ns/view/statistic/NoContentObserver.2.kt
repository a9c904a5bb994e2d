package net.telnorel.ns.view.statistic

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import net.telnorel.app.R

/**
 * true shows the no-content view and hides the footer. false does the reverse and leaves the lists
 * untouched.
 */
internal class NoContentObserver(private val rootView: View) : Observer<Boolean> {
    override fun onChanged(it: Boolean) {
        if (it) {
            rootView.findViewById<TextView>(R.id.footer).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
        } else {
            rootView.findViewById<TextView>(R.id.footer).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
        }
    }
}
