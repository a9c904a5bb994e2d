/*
 * A plain ViewHolder over an already-built view. HeaderFooterAdapter uses it for header and footer
 * rows.
 */
package net.telnorel.ns.view.section

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)
