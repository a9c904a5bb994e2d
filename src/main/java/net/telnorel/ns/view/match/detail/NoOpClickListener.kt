/*
 * A click listener that does nothing when a view is clicked.
 */
package net.telnorel.ns.view.match.detail

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) {

    }
}
