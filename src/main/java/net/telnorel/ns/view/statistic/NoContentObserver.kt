package net.telnorel.ns.view.statistic

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import net.telnorel.app.R

internal class NoContentObserver(val view: View) : Observer<Boolean> {
    /**
     * true shows the placeholder and hides the footer. false uses GONE, so it also takes up no layout space,
     * and shows the footer again. A root without a footer (the player tab) only toggles the placeholder.
     */
    override fun onChanged(isNoContent: Boolean) {
        if (isNoContent) {
            view.findViewById<TextView>(R.id.footer)?.visibility = View.GONE
            view.findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.footer)?.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
        }
    }

}
