/*
 * Holds the preferred sport as a selection index read from local storage at construction.
 * updateSportType writes changes back and notifies the listeners.
 */
package net.telnorel.ns.view

import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.remote.bean.SportType

class PreferredSportSelector : SportSelector {

    override var selectedType = toSelectionIndex(RepoCore.localStorageRepo.getPreferSportType())
        private set

    private val listeners = ArrayList<SportSelector.SportSelectorListener>()

    /**
     * Adding the same listener twice registers it twice, and removeListener drops one entry per
     * call.
     */
    override fun addListener(listener: SportSelector.SportSelectorListener): SportSelector.SelectorRegistration {
        listeners += listener
        return object : SportSelector.SelectorRegistration {
            override fun unregister() {
                removeListener(listener)
            }
        }
    }

    fun updateSportType(type: Int) {
        saveSportType(type)
        // Runs even when the index did not change, since saveSportType only skips the write.
        listeners.forEach { it.onSportTypeChanged(selectedType) }
    }

    fun removeListener(listener: SportSelector.SportSelectorListener) {
        listeners -= listener
    }

    private fun saveSportType(type: Int) {
        if (selectedType == type) return
        selectedType = type
        RepoCore.localStorageRepo.savePreferSportTypeImmediately(
            when (selectedType) {
                0 -> SportType.BASKETBALL
                1 -> SportType.SOCCER
                else -> SportType.BASKETBALL
            }
        )
    }
}
