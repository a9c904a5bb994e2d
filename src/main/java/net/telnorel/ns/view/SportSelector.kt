/*
 * Contract for a sport selection index that listeners can follow until they unregister;
 * toSelectionIndex maps SOCCER to 1 and any other type, null included, to 0.
 */
package net.telnorel.ns.view

import androidx.annotation.MainThread
import net.telnorel.ns.repository.remote.bean.SportType

interface SportSelector {

    val selectedType: Int

    fun addListener(listener: SportSelectorListener): SelectorRegistration

    fun toSelectionIndex(type: SportType?): Int {
        return when (type) {
            SportType.SOCCER -> 1
            else -> 0 // 默认 position 为篮球
        }
    }

    interface SportSelectorListener {

        @MainThread
        fun onSportTypeChanged(type: Int)
    }

    interface SelectorRegistration {

        fun unregister()
    }

    companion object
}
