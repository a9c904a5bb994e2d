/*
 * Adapts a nullable Toolbar menu-item listener to ActionMenuView, returning false (unhandled) when
 * no listener is set.
 */
package net.telnorel.ns.view

import android.view.MenuItem
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar

internal class MenuItemClickAdapter(private val listener: Toolbar.OnMenuItemClickListener?) : ActionMenuView.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean = listener?.onMenuItemClick(item) ?: false
}
