/*
 * Holds one settings row: an Int name, cached text, a row style and an action run against a
 * FragmentActivity.
 */
package net.telnorel.ns.entity

import androidx.fragment.app.FragmentActivity

/**
 * The dialog flag defaults to false and the four dialog text ids to null, so rows without a dialog
 * can leave them out.
 */
data class SettingItemData(var itemName: Int,
                           var cache: String,
                           var type: SettingItemType,
                           var callback: (FragmentActivity) -> Unit,
                           var isDisplayDialog: Boolean = false,
    var dialogTitleTextRes: Int? = null,
    var dialogMessageTextRes: Int? = null,
    var dialogPositiveBtTextRes: Int? = null,
    var dialogNegativeBtTextRes: Int? = null)
