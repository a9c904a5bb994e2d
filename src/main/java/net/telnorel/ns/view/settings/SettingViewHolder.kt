/*
 * Fills one settings row from a SettingItemData and forwards taps on the main label to an optional
 * listener. The item's type decides how the row's two text views are laid out. The adapter creates
 * these holders and calls bind for each position it shows.
 */
package net.telnorel.ns.view.settings

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.telnorel.app.R
import net.telnorel.ns.entity.SettingItemData
import net.telnorel.ns.entity.SettingItemType

class SettingViewHolder(view: View, private val listener: SettingItemClickListener?) : RecyclerView.ViewHolder(view) {

    fun bind(data: SettingItemData) {
        // NOARROW and TWOTEXTVIEW clear the label's compound drawables, and only TWOTEXTVIEW shows
        // the second text with data.cache. Any other type leaves the views as they are.
        when (data.type) {
            SettingItemType.NORMAL -> {
                itemView.findViewById<TextView>(R.id.tv_setting_item).text = itemView.resources.getString(data.itemName)
                itemView.findViewById<TextView>(R.id.tv_cache).visibility = View.GONE
            }
            SettingItemType.NOARROW -> {
                itemView.findViewById<TextView>(R.id.tv_setting_item).text = itemView.resources.getString(data.itemName)
                itemView.findViewById<TextView>(R.id.tv_setting_item).setCompoundDrawables(null, null, null, null)
                itemView.findViewById<TextView>(R.id.tv_cache).visibility = View.GONE
            }
            SettingItemType.TWOTEXTVIEW -> {
                itemView.findViewById<TextView>(R.id.tv_setting_item).text = itemView.resources.getString(data.itemName)
                itemView.findViewById<TextView>(R.id.tv_setting_item).setCompoundDrawables(null, null, null, null)
                itemView.findViewById<TextView>(R.id.tv_cache).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_cache).text = data.cache
            }
            else -> {
            }
        }

        // Only the label is clickable, and with a null listener a tap does nothing.
        itemView.findViewById<TextView>(R.id.tv_setting_item).setOnClickListener {
            listener?.onItemClick(data)
        }
    }
}
