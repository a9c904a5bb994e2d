/*
 * Keeps a user's picked entries, capped at 20, and exposes the east, west, player and soccer lists
 * as LiveData for a settings screen. fetchData loads the saved selection and the lists from the
 * roster repository. toggleEntry and removeEntry go through updateSelection, which rebuilds one
 * list with new flags and keeps selectedItems, selectedList and selectedCount in step.
 * updateSelection reads data.value, so a list must be loaded before it is toggled. submitList
 * sends the selected ids and can also store a preferred sport type.
 */
package net.telnorel.ns.view.settings

import android.app.Application
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import net.telnorel.ns.entity.PickerEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.remote.bean.SportType
import net.telnorel.ns.view.CoroutineViewModel

/**
 * 球員賽事選擇
 */
class InterestPreferenceViewModel(application: Application) : CoroutineViewModel(application) {
  @Suppress("PrivatePropertyName")
  private val MAX_COUNT = 20
  private var selectedItems = ArrayList<PickerEntry>(MAX_COUNT)
  val selectedCount by lazy { MutableLiveData<Int>() }
  val eastList by lazy { MutableLiveData<List<PickerEntry>>() }
  val westList by lazy { MutableLiveData<List<PickerEntry>>() }
  val playerList by lazy { MutableLiveData<List<PickerEntry>>() }
  val soccerList by lazy { MutableLiveData<List<PickerEntry>>() }
  val selectedList by lazy { MutableLiveData<List<PickerEntry>>() }
  val submitSuccess by lazy { MutableLiveData<Boolean>() }
  val reachLimit by lazy { MutableLiveData<Boolean>() }

  fun fetchData() {
    ioScope.launch {
      RepoCore.rosterRepo.getInterestList().observe {
        // The loaded selection is appended to whatever selectedItems already holds.
        selectedItems.addAll(it.first)
        eastList.postValue(it.second.eastTeamList)
        westList.postValue(it.second.westTeamList)
        playerList.postValue(it.second.playerList)
        soccerList.postValue(it.second.soccerTeamList)
        selectedList.postValue(selectedItems)
        selectedCount.postValue(selectedItems.size)
      }
    }
  }

  fun submitList(updateSportType: Boolean) {
    ioScope.launch {
      RepoCore.rosterRepo
        .updateFavoriteEntities(selectedItems.map { it.id })
        .observe(
          {

            if (updateSportType) {
              // Prefer the sport type that has more selected entries
              var basketball = 0
              var soccer = 0
              // Entries of any other sport type are not counted.
              selectedItems.forEach {
                when (it.sports_type) {
                  SportType.BASKETBALL -> basketball++
                  SportType.SOCCER -> soccer++
                  else -> {
                    /* empty  */
                  }
                }
              }
              // Ties go to soccer, so 3 basketball and 3 soccer, or nothing selected, saves
              // SOCCER.
              val sportType = if (basketball > soccer) SportType.BASKETBALL else SportType.SOCCER
              RepoCore.localStorageRepo.savePreferSportTypeImmediately(sportType)
            }

            submitSuccess.postValue(true)
          },
          { submitSuccess.postValue(false) }
        )
    }
  }

  fun toggleEntry(
    eastEntry: PickerEntry? = null,
    westEntry: PickerEntry? = null,
    soccerEntry: PickerEntry? = null
  ) {
    // Only the first non-null argument is toggled, because let returns Unit, which is non-null and
    // ends the chain.
    eastEntry?.let {
      updateSelection(eastList, it, !it.isSelected)
    } ?: westEntry?.let {
      updateSelection(westList, it, !it.isSelected)
    } ?: soccerEntry?.let {
      updateSelection(soccerList, it, !it.isSelected)
    }
  }

  /**
   * Each list that lacks the entry takes the not-found branch, which drops the entry from
   * selectedItems again with no change.
   */
  fun removeEntry(entry: PickerEntry) {
    updateSelection(eastList, entry, false)
    updateSelection(westList, entry, false)
    updateSelection(playerList, entry, false)
    updateSelection(soccerList, entry, false)
  }

  private fun updateSelection(
    data: MutableLiveData<List<PickerEntry>>,
    entry: PickerEntry,
    addFlag: Boolean
  ) {
    // Every item is rebuilt through PickerEntry(other = it), so the flag below is set on a new
    // object and the posted list is a different instance from data.value. The !! throws if the
    // list was never loaded.
    val list = data.value!!.map { PickerEntry(other = it) }
    val listEntry = list.firstOrNull { it.id == entry.id }
    if (listEntry != null) {
      listEntry.isSelected = addFlag

      var success = true

      if (listEntry.isSelected) {
        if (selectedItems.size < MAX_COUNT) {
          listEntry.updatedTime = System.currentTimeMillis()
          selectedItems.add(listEntry)
        } else {
          success = false
        }
      } else {
        // Filtering by id removes every selected item with that id.
        selectedItems = ArrayList(selectedItems.filter { it.id != entry.id })
      }

      if (success) {
        selectedList.postValue(ArrayList(selectedItems))
        selectedCount.postValue(selectedItems.size)
        data.postValue(list)
      } else {
        reachLimit.postValue(false)
      }
    } else {
      // An entry missing from this list is still dropped from the selection, so selectedList can
      // show items that no list holds.
      selectedItems = ArrayList(selectedItems.filter { it.id != entry.id })
      selectedList.postValue(selectedItems)
      selectedCount.postValue(selectedItems.size)
    }
  }
}
