/*
 * Draws one PickerEntry row and reports taps on it. bind sets the background, the selection
 * indicator, the circular icon and the name, then attaches a click listener that forwards the
 * entry to EntryListener. The PickerTeamType fixed at construction decides which of these steps
 * run, matching the layout EntryAdapter inflated for that type.
 */
package net.telnorel.ns.view.settings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.telnorel.app.AppConfig
import net.telnorel.app.R
import net.telnorel.ns.entity.PickerEntry

class PickerViewHolder(
        view: View,
        private val listener: EntryListener,
        private val type: PickerTeamType
) : RecyclerView.ViewHolder(view) {

    private val rootView = view
    /**
     * One Glide request manager tied to the row view, created with the holder and reused by every
     * bind.
     */
    private val glide = Glide.with(rootView)

    fun bind(entry: PickerEntry, isEvenRow: Boolean) {
        // 背景色
        if (type === PickerTeamType.PICKER_PLAYER) {
            // Other types keep whatever background their layout defines.
            rootView.setBackgroundResource(if (isEvenRow) R.color.settings_picker_cell_even else R.color.settings_picker_cell_odd)
        }
        // 圓圈
        setSelectionState(rootView, entry.isSelected)

        // 圖片
        glide
                .load(entry.iconURL)
                .apply(RequestOptions.circleCropTransform())
                .apply(AppConfig.GlideOptionSmall)
                .apply(AppConfig.GlideOptionUser)
                .into(rootView.findViewById<ImageView>(R.id.iv_icon))

        // 名稱
        if(type!= PickerTeamType.SELECTION) {
            // SELECTION rows get no name text, only the icon and the indicator.
            rootView.findViewById<TextView>(R.id.tv_name).text = entry.name
        }
        // 設定監聽器
        rootView.setOnClickListener {
            // WEST, PLAYER and SELECTION rows use the default false; only EAST passes true.
            if (type !== PickerTeamType.PICKER_TEAM_EAST) {
                listener.onClick(entry)
            } else {
                listener.onClick(entry, true)
            }
        }
    }

    private fun setSelectionState(view: View, selected: Boolean) {
        if (type === PickerTeamType.PICKER_PLAYER) {
            // Player rows always show an icon, swapping between a green check and a plus.
            view.findViewById<ImageView>(R.id.iv_selection).setImageResource(if (selected) {
                R.drawable.ic_check_circle_green
            } else {
                R.drawable.ic_check_plus
            })
        } else {
            // INVISIBLE instead of GONE keeps the indicator's space, so the row does not reflow
            // when selection toggles.
            view.findViewById<ImageView>(R.id.iv_selection).visibility = if (selected) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }
}
