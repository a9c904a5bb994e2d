/*
 * Backs a team page with LiveData holders filled by repository calls launched on ioScope, with
 * each result posted from the background. The competition type lives in a shared
 * TeamStateProvider. This view model forwards teamState to that provider and, unless the provider
 * is the EMPTY placeholder, watches it so that each type change refetches the radar measurements
 * and the season performance. The profile loads when teamProfile is first read. Roster, roster
 * stats and the match list load only when their fetch methods are called.
 */
package net.telnorel.ns.view.entitypage.team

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
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.PlayerStat
import net.telnorel.ns.entity.RankStatData
import net.telnorel.ns.entity.TeamProfile
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.CoroutineViewModel

class TeamDataViewModel(
    application: Application,
    val teamID: String,
    val leagueType: LeagueType,
    private val sharedViewModel: TeamStateProvider
) : CoroutineViewModel(application), TeamStateProvider {

    /**
     * Forwards to the shared provider, so reads and writes here reach the same LiveData the other
     * team views use.
     */
    override val teamState: MutableLiveData<CompetitionType>
        get() = sharedViewModel.teamState

    // The profile is fetched the first time it is accessed
    val teamProfile by lazy { MutableLiveData<TeamProfile>().apply { fetchProfile() } }
    /**
     * Each holder is created by its Function0 object on first access and holds no value until its
     * fetch method posts one.
     */
    val matchList: MutableLiveData<List<MatchEntry>> by lazy(MatchListInitializer)
    val rosterList: MutableLiveData<List<PlayerEntry>> by lazy(RosterListInitializer)
    val injuryList: MutableLiveData<List<PlayerEntry>> by lazy(InjuryListInitializer)
    val rosterStat: MutableLiveData<List<PlayerStat>> by lazy(RosterStatInitializer)
    val performance: MutableLiveData<List<RankStatData>> by lazy(PerformanceInitializer)
    /**
     * Only fetchPerformance, fetchProfile and fetchRankingMeasurements post here; the roster,
     * roster stat and match fetches pass no error handler.
     */
    val errorMessage = MutableLiveData<String>()

    val topRankingMeasurement: MutableLiveData<RankingMeasurement> by lazy(RankingMeasurementInitializer)

    fun fetchPerformance(leagueType: LeagueType, type: CompetitionType) {
        ioScope.launch {
            RepoCore.statRepo.getTeamSeasonPerformanceData(teamID, leagueType, type)
                .observe({
                    performance.postValue(it)
                }, {
                    errorMessage.postValue(it.message)
                })
        }
    }

    /**
     * Calling this before teamProfile has been read makes the coroutine create the holder, whose
     * initializer then starts a second fetch.
     */
    fun fetchProfile() {
        ioScope.launch {
            RepoCore.rosterRepo.getTeamProfile(teamID)
                .observe({
                    teamProfile.postValue(it)
                }, {
                    errorMessage.postValue(it.message)
                })
        }
    }


    /**
     * Reuses the profile request but splits it into the roster and injury holders; nothing is
     * posted to teamProfile.
     */
    fun fetchTeamRoster() {
        ioScope.launch {
            RepoCore.rosterRepo.getTeamProfile(teamID)
                .observe({
                    rosterList.postValue(it.rosterList)
                    injuryList.postValue(it.injuryList)
                })
        }
    }

    fun fetchTeamRosterStat() {
        ioScope.launch {
            // The roster stat request needs a season id, so it runs inside the handler for this
            // league's current season.
            RepoCore.statRepo.getCurrentSeason(leagueType.slug).observe({ season ->
                RepoCore.statRepo.getRosterStatListByTeam(teamID, season.id).observe({
                    rosterStat.postValue(it)
                })
            })
        }
    }

    /**
     * timestamp is in milliseconds: 30L * 24 * 60 * 60 * 1000 is 2,592,000,000 ms ahead. Matches
     * between timestamp minus 10 minutes and timestamp fall in neither window.
     */
    fun fetchMatchList(timestamp: Long) {
        ioScope.launch {
            // Upcoming matches within the next 30 days
            val upcoming =
                RepoCore.matchRepo.getMatchListByTeam(
                    leagueType.id,
                    teamID,
                    timestamp,
                    timestamp + 30L * 24 * 60 * 60 * 1000
                )
                    .data
            // Past matches of the last 180 days, up to 10 minutes ago
            val past =
                RepoCore.matchRepo.getMatchListByTeam(
                    leagueType.id,
                    teamID,
                    timestamp - 180L * 24 * 60 * 60 * 1000,
                    timestamp - 10L * 60 * 1000
                )
                    .data
            // A null data from either request adds nothing; upcoming entries go first, then past
            // ones.
            val data: MutableList<MatchEntry> = mutableListOf()
            upcoming?.let {
                data.addAll(it)
            }
            past?.let {
                data.addAll(it)
            }
            // Keeps the first 20, so upcoming matches crowd out past ones: 12 upcoming and 15 past
            // give 12 upcoming plus the first 8 past, while 25 upcoming leave no past match.
            matchList.postValue(if (data.size > 20) data.subList(0, 20) else data)
        }
    }

    /**
     * titles and levels are parallel lists, so index i in both describes the same radar entry.
     */
    data class RankingMeasurement(val titles: List<String>, val levels: List<Float>)

    fun fetchRankingMeasurements(matchType: CompetitionType) {
        ioScope.launch {
            RepoCore.statRepo.getTeamRadarPerformanceData(teamID, leagueType, matchType)
                .observe({
                    val titles = ArrayList<String>(it.size)
                    val levels = ArrayList<Float>(it.size)
                    // Each entry adds one title and one level, which keeps the lists equal in
                    // length; the title is the label for the entry's key followed by its value.
                    for (data in it.toList()) {
                        titles.add(AppConfig.getPlayerLabels()[data.key] + data.value)
                        levels.add(data.level.toFloat())
                    }
                    topRankingMeasurement.postValue(RankingMeasurement(titles, levels))
                }, {
                    errorMessage.postValue(it.message)
                })
        }
    }

    /**
     * Lets ViewModelProvider build this view model with a team id, a league and a shared provider,
     * which a no-argument default cannot supply.
     */
    class TeamDataViewModelFactory(
        private val teamID: String,
        private val leagueType: LeagueType,
        private val sharedViewModel: TeamStateProvider
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(TeamDataViewModel::class.java)) {
                return TeamDataViewModel(
                    NSApplication.application,
                    teamID,
                    leagueType,
                    sharedViewModel
                ) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class : ${modelClass.name}")
        }
    }

    /**
     * Must stay above the init block, because initializers run in declaration order and
     * observeForever would otherwise receive a null observer.
     */
    private val matchTypeObserver = Observer<CompetitionType> {
        fetchRankingMeasurements(it)
        fetchPerformance(leagueType, it)
    }

    init {
        // The EMPTY placeholder has no state to follow
        if (sharedViewModel != TeamDataSharedViewModel.EMPTY) {
            // observeForever is not tied to a lifecycle, and LiveData hands an already set value
            // to a new observer, so an existing type starts both fetches at once.
            sharedViewModel.teamState.observeForever(matchTypeObserver)
        }
    }

    override fun onCleared() {
        super.onCleared()
        if (sharedViewModel != TeamDataSharedViewModel.EMPTY) {
            // Without this removal, the shared teamState would keep referencing and triggering
            // this cleared view model; the same EMPTY check as in init keeps adding and removing
            // paired.
            sharedViewModel.teamState.removeObserver(matchTypeObserver)
        }
    }
}

/**
 * Each of these objects is a zero-argument factory for lazy, and each invoke returns a new empty
 * MutableLiveData.
 */
private object RankingMeasurementInitializer  : Function0<MutableLiveData<TeamDataViewModel.RankingMeasurement>> {
    override fun invoke() = MutableLiveData<TeamDataViewModel.RankingMeasurement>()
}

private object PerformanceInitializer  : Function0<MutableLiveData<List<RankStatData>>> {
    override fun invoke() = MutableLiveData<List<RankStatData>>()
}

private object RosterStatInitializer  : Function0<MutableLiveData<List<PlayerStat>>> {
    override fun invoke() = MutableLiveData<List<PlayerStat>>()
}

private object InjuryListInitializer  : Function0<MutableLiveData<List<PlayerEntry>>> {
    override fun invoke() = MutableLiveData<List<PlayerEntry>>()
}

private object RosterListInitializer  : Function0<MutableLiveData<List<PlayerEntry>>> {
    override fun invoke() = MutableLiveData<List<PlayerEntry>>()
}

private object MatchListInitializer  : Function0<MutableLiveData<List<MatchEntry>>> {
    override fun invoke() = MutableLiveData<List<MatchEntry>>()
}
