/*
 * Binds a list of SettingItemData to RecyclerView rows. It inflates item_setting_text for each row
 * and hands every holder the same click listener.
 */
package net.telnorel.ns.view.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.telnorel.app.R
import net.telnorel.ns.entity.SettingItemData

class SettingsAdapter(
    private val listener: SettingItemClickListener,
    private val inflater: LayoutInflater
) : RecyclerView.Adapter<SettingViewHolder>() {

    var footerView: View? = null
        private set

    private var items: List<SettingItemData>? = null

    /**
     * Only swaps the reference; no change notification is sent from here.
     */
    fun setItems(items: List<SettingItemData>?) {
        this.items = items
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are created.
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        return SettingViewHolder(inflater.inflate(R.layout.item_setting_text, parent, false), listener)
    }

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        // A null list skips binding, while a non-null list is indexed directly by position.
        items?.get(position)?.let {
            holder.bind(it)
        }
    }

    /**
     * Inflates the footer lazily, once; later calls keep the same view.
     */
    fun ensureFooterView() {
        if (footerView == null) {
            val view = inflater.inflate(R.layout.view_settings_header_view, null, false)
            this.footerView = view
        }
    }
}
