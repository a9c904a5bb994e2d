/*
 * Holds LiveData for one player's profile, seasons, match stats, season averages, performance
 * ranks and radar measurements. Each fetch launches a coroutine on ioScope, asks a RepoCore
 * repository and posts the result, or for the performance and radar fetches an error message, to
 * its LiveData. The profile is fetched the first time playerProfile is read. Unless the shared
 * filter source is PlayerDataSharedViewModel.EMPTY, init observes its filter for as long as the
 * view model lives and refetches radar and performance data on each competition type, and
 * onCleared removes that observer again.
 */
package net.telnorel.ns.view.entitypage.player

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.launch
import net.telnorel.app.AppConfig
import net.telnorel.app.CompetitionType
import net.telnorel.app.LeagueType
import net.telnorel.app.NSApplication
import net.telnorel.ns.entity.PlayerMatchStat
import net.telnorel.ns.entity.PlayerStat
import net.telnorel.ns.entity.ProfileItem
import net.telnorel.ns.entity.RankStatData
import net.telnorel.ns.entity.SeasonEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.CoroutineViewModel

/**
 * Filter members of PlayerFilterSource are delegated to sharedViewModel, so callers read the same
 * filter that the observer below follows.
 */
class PlayerDataViewModel(
    application: Application,
    // fetch arguments
    val playerID: String,
    private val sharedViewModel: PlayerFilterSource,
    leagueType: LeagueType,
) : CoroutineViewModel(application), PlayerFilterSource by sharedViewModel {
    // player data
    val playerProfile: MutableLiveData<List<ProfileItem>> by lazy {
        // apply starts the profile fetch before the LiveData is handed back, so the first read of
        // playerProfile triggers the only automatic profile load, and its value arrives later
        // through postValue.
        MutableLiveData<List<ProfileItem>>().apply {
            fetchPlayerProfile(playerID)
        }
    }
    val seasonList: MutableLiveData<List<SeasonEntry>> by lazy { MutableLiveData<List<SeasonEntry>>() }

    // player performance
    val playerMatchStatList: MutableLiveData<List<PlayerMatchStat>> by lazy { MutableLiveData<List<PlayerMatchStat>>() }
    val playerSeasonAvgStat: MutableLiveData<PlayerStat> by lazy { MutableLiveData<PlayerStat>() }
    // 拿球員performance data
    val performance: MutableLiveData<List<RankStatData>> by lazy { MutableLiveData<List<RankStatData>>() }

    /**
     * Each competition type emitted by the shared filter starts both the radar and the performance
     * fetch, always with the leagueType given to the constructor.
     */
    private val typeObserver = Observer<CompetitionType> {
        fetchRankingMeasurements(it, leagueType)
        fetchPerformance(it, leagueType)
    }

    fun fetchPerformance(type: CompetitionType, leagueType: LeagueType) {
        ioScope.launch {
            RepoCore.statRepo.getPlayerSeasonPerformanceData(playerID, type, leagueType).observe(
                { performance.postValue(it) },
                { errorMessage.postValue(it.message) }
            )
        }
    }

    data class RankingMeasurement(val titles: List<String>, val levels: List<Float>)

    val rankingMeasurements = MutableLiveData<RankingMeasurement>()

    fun fetchRankingMeasurements(type: CompetitionType, leagueType: LeagueType) {
        ioScope.launch {
            RepoCore.statRepo.getPlayerRadarPerformanceData(playerID, type, leagueType).observe(
                {
                    // The two lists are filled in step, so the title at index i belongs to the
                    // level at index i.
                    val fields = mutableListOf<String>()
                    val levels = mutableListOf<Float>()
                    it.forEach {
                        // label followed by the stat value
                        fields.add(AppConfig.getPlayerLabels()[it.key] + it.value)
                        levels.add(it.level.toFloat())
                    }
                    rankingMeasurements.postValue(RankingMeasurement(fields, levels))
                },
                {
                    errorMessage.postValue(it.message)
                }
            )
        }
    }

    class ViewModelFactory constructor(
        private val playerID: String,
        private val sharedViewModel: PlayerFilterSource,
        private val leagueType: LeagueType
    ) : ViewModelProvider.Factory {

        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom accepts PlayerDataViewModel or any requested supertype of it, so
            // the unchecked cast to T holds for every class that passes this test.
            if (modelClass.isAssignableFrom(PlayerDataViewModel::class.java)) {
                return PlayerDataViewModel(
                    NSApplication.application(),
                    this.playerID,
                    this.sharedViewModel,
                    this.leagueType
                ) as T
            } else {
                throw IllegalArgumentException("Unknown ViewModel class : " + modelClass.name)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The observer is only registered when the source is not EMPTY, so the removal uses the
        // same test to mirror init.
        if (sharedViewModel != PlayerDataSharedViewModel.EMPTY) {
            sharedViewModel.filter.removeObserver(typeObserver)
        }
    }

    val errorMessage = MutableLiveData<String>()

    /**
     * This block must stay below typeObserver and errorMessage. observeForever can deliver the
     * filter's current value at once, and the observer and its fetches use both.
     */
    init {
        if (sharedViewModel != PlayerDataSharedViewModel.EMPTY) {
            sharedViewModel.filter.observeForever(typeObserver)
        }
    }

    fun fetchPlayerProfile(playerID: String) {
        ioScope.launch {
            RepoCore.rosterRepo.getPlayerProfile(playerID).observe({
                val profileItems = it.profile.toMutableList()
                // When a team_id entry exists, a second lookup adds a team_logo item with the
                // team's icon URL; the list is posted whether that lookup succeeds or fails, and
                // posted unchanged when there is no team_id.
                val teamIdProp = profileItems.find { it.key == "team_id" }
                teamIdProp?.let {
                    RepoCore.rosterRepo.getTeamProfile(it.value).observe(
                        { teamInfo ->
                            profileItems.add(
                                ProfileItem(
                                    "team_logo",
                                    teamInfo.entry.iconURL
                                )
                            )
                            playerProfile.postValue(profileItems)
                        },
                        { playerProfile.postValue(profileItems) }
                    )
                } ?: playerProfile.postValue(profileItems)
            })
        }
    }

    fun fetchSeasonList(league: String) {
        ioScope.launch {
            // Only a success handler is passed here and in the two fetches below, so these fetches
            // never write to errorMessage.
            RepoCore.statRepo.getSeasonList(league).observe({ seasonList.postValue(it) })
        }
    }

    fun fetchPlayerMatchStatList(playerID: String, seasonID: String, subSeasonID: String) {
        ioScope.launch {
            RepoCore.statRepo.getPlayerMatchStat(playerID, seasonID, subSeasonID)
                .observe({ playerMatchStatList.postValue(it) })
        }
    }

    fun fetchPlayerSeasonAvgStat(playerID: String, seasonID: String, subSeasonID: String) {
        ioScope.launch {
            // The repository is queried by subSeasonID alone and seasonID is matched afterwards;
            // if no entry matches, find yields null and null is posted.
            RepoCore.statRepo.getPlayerSeasonAvgStat(playerID, subSeasonID).observe({
                playerSeasonAvgStat.postValue(it.find { it.seasonID == seasonID })
            })
        }
    }
}
