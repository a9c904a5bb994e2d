/*
 * Holds whether one player, identified by league and player ID, is in the user's favorites, and
 * lets the UI add or remove that player through the roster repository. Each operation runs in
 * ioScope and reports back only through postValue. isFavoriteSwitchEnabled is cleared before an
 * add or remove and set again on both success and failure, so the toggle stays locked while a
 * request is pending.
 */
package net.telnorel.ns.view.entitypage.player

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.launch
import net.telnorel.app.LeagueType
import net.telnorel.app.NSApplication
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.CoroutineViewModel

class FavoriteViewModel(
    application: Application,
    val  playerID: String,
    val leagueType: LeagueType
) : CoroutineViewModel(application) {

    /**
     * The first read creates the LiveData and starts a fetch, so the status loads only when
     * something first reads or observes it.
     */
    val isFavorite by lazy {
        MutableLiveData<Boolean>().also {
            fetchFavoriteStatus()
        }
    }
    val isFavoriteSwitchEnabled by lazy { MutableLiveData<Boolean>() }

    val errorMessage = MutableLiveData<String>()

    fun fetchFavoriteStatus() {
        // 獲取現在的球員是否加入我的最愛
        ioScope.launch {
            // The first callback receives the repository's Boolean result. The second receives an
            // error, whose message goes to errorMessage and leaves isFavorite unchanged.
            RepoCore.rosterRepo.isPlayerFavorite(leagueType, playerID)
                .observe({it -> isFavorite.postValue(it)},
                    { errorMessage.postValue(it.message) })
        }
    }

    // 刪除我的最愛
    fun removeFavorite(){
        isFavoriteSwitchEnabled.postValue(false)
        ioScope.launch {
            RepoCore.rosterRepo.removePlayerFavorite(leagueType, playerID)
                .observe({
                    // isFavorite is set here instead of being fetched again, so it shows only the
                    // outcome of this call.
                    isFavorite.postValue(false)
                    isFavoriteSwitchEnabled.postValue(true)
                }, {
                    errorMessage.postValue(it.message)
                    isFavoriteSwitchEnabled.postValue(true)
                })
        }
    }
    // 加入我的最愛
    fun addFavorite(){
        isFavoriteSwitchEnabled.postValue(false)
        ioScope.launch {
            RepoCore.rosterRepo.addPlayerToFavorite(leagueType, playerID)
                .observe({
                    isFavorite.postValue(true)
                    isFavoriteSwitchEnabled.postValue(true)

                },
                {
                    errorMessage.postValue(it.message)
                    isFavoriteSwitchEnabled.postValue(true)
                })

        }
    }
    class FavoriteViewModelFactory(private val playerID: String, private val leagueType: LeagueType): ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun<T: ViewModel> create(modelClass: Class<T>): T {
            // This check backs the unchecked cast below. Any other requested class is rejected.
            if (modelClass.isAssignableFrom(FavoriteViewModel::class.java))
                return FavoriteViewModel(NSApplication.getApplication(),playerID,leagueType) as T
            throw IllegalArgumentException("Unknown ViewModel class : ${modelClass.name}")
        }
    }
}
