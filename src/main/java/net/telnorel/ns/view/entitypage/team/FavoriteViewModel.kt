/*
 * Holds the favorite state of one team. The first read of isFavorite starts a status request, and
 * addFavorite and removeFavorite send changes through the roster repository. Each change first
 * posts false to isFavoriteSwitchEnabled and posts true again once the repository answers with a
 * result or an error, so an observer can block a second toggle while one is pending. Every value
 * goes out through postValue because the work runs inside ioScope.
 */
package net.telnorel.ns.view.entitypage.team

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.launch
import net.telnorel.app.LeagueType
import net.telnorel.app.NSApplication
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.CoroutineViewModel

/**
 * The ViewModel is keyed on the team ID, but the favorite requests below always pass
 * LeagueType.NBA, so the leagueType argument does not reach them.
 */
class FavoriteViewModel(application: Application, val teamID: String, leagueType: LeagueType) :
    CoroutineViewModel(application) {
    /**
     * Lazy, so the status is fetched only when something first reads this property. The coroutine
     * started in the also block reads isFavorite again, and so posts into this same instance once
     * the initializer has returned.
     */
    val isFavorite by lazy {
        MutableLiveData<Boolean>().also {
            fetchFavoriteStatus()
        }
    }
    val errorMessage = MutableLiveData<String>()
    /**
     * Has no value until the first add or remove, so its observers see nothing before then.
     */
    val isFavoriteSwitchEnabled by lazy { MutableLiveData<Boolean>() }

    class FavoriteViewModelFactory(private val teamID: String, private val leagueType: LeagueType) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Accepts FavoriteViewModel or any class it can be assigned to. Any other class
            // throws.
            if (modelClass.isAssignableFrom(FavoriteViewModel::class.java)) {
                return FavoriteViewModel(
                    NSApplication.application,
                    teamID,
                    leagueType
                ) as T
            } else {
                throw IllegalArgumentException("Unknown ViewModel class : ${modelClass.name}")
            }
        }
    }

    fun fetchFavoriteStatus() {
        ioScope.launch {
            RepoCore.rosterRepo.isTeamFavorite(LeagueType.NBA, teamID).observe({ it ->
                isFavorite.postValue(it)
            }, {
                errorMessage.postValue(it.message)
            })
        }
    }

    fun addFavorite() {
        isFavoriteSwitchEnabled.postValue(false)
        ioScope.launch {
            // isOk is posted as the new favorite state, so a failed add reports the team as not
            // favorite.
            RepoCore.rosterRepo.addTeamToFavorite(LeagueType.NBA, teamID).observe({ isOk ->
                isFavorite.postValue(isOk)
                isFavoriteSwitchEnabled.postValue(true)
            }, { err ->
                errorMessage.postValue(err.message)
                isFavoriteSwitchEnabled.postValue(true)
            })
        }
    }

    fun removeFavorite() {
        isFavoriteSwitchEnabled.postValue(false)
        ioScope.launch {
            RepoCore.rosterRepo.removeTeamFavorite(LeagueType.NBA, teamID).observe({ isOk ->
                isFavorite.postValue(!isOk)
                isFavoriteSwitchEnabled.postValue(true)
            }, { err ->
                errorMessage.postValue(err.message)
                isFavoriteSwitchEnabled.postValue(true)
            })
        }
    }
}
