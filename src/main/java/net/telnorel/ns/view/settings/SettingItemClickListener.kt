/*
 * Callback contract a settings row uses to report a tapped item.
 */
package net.telnorel.ns.view.settings

import net.telnorel.ns.entity.SettingItemData

interface SettingItemClickListener {
    fun onItemClick(item: SettingItemData)
}
