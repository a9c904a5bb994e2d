/*
 * Loads league statistics for the statistic screens and exposes them as lazily created LiveData
 * fields. Each fetch method starts a coroutine on ioScope, calls RepoCore.statRepo and posts
 * results or error flags from the repository callbacks with postValue. Every request except top
 * players and NBA team stats first resolves the league's current season by slug. Only inside that
 * callback is a second request issued, keyed by the season's id. The tutorial flag is read from
 * and written to local storage through RepoCore.localStorageRepo.
 */
package net.telnorel.ns.view.statistic

import android.app.Application
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import net.telnorel.app.LeagueType
import net.telnorel.ns.entity.FIBAGroupTeamStatData
import net.telnorel.ns.entity.FIBATreeData
import net.telnorel.ns.entity.FootballSeasonStatEntry
import net.telnorel.ns.entity.SeasonEntry
import net.telnorel.ns.entity.TeamSeasonStat
import net.telnorel.ns.entity.TopPlayerStateData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.CoroutineViewModel

class StatViewModel(application: Application):CoroutineViewModel(application){

    //全聯盟球員強項
    val playerStat by lazy { MutableLiveData<List<TopPlayerStateData>>() }
    //東區球隊數據
    val eastTeamStat by lazy { MutableLiveData<List<TeamSeasonStat>>() }
    //西區球隊數據
    val westTeamStat by lazy { MutableLiveData<List<TeamSeasonStat>>() }
    val fibaTeamStat by lazy { MutableLiveData<List<TeamSeasonStat>>() }
    /**
     * Set to true when any step of fetchTeamSeasonStat fails, at either the NBA request or the
     * season or rank request.
     */
    val teamStatError by lazy { MutableLiveData<Boolean>() }
    /**
     * Gets false on each successful top-player load and true on failure, so the view can clear an
     * earlier error.
     */
    val playerStatError by lazy { MutableLiveData<Boolean>() }
    val footballTeamStat by lazy { MutableLiveData<List<FootballSeasonStatEntry>>() }
    /**
     * Set to true when either the season lookup or the football stat request fails.
     */
    val footballError by lazy { MutableLiveData<Boolean>() }
    val fibaTreeData by lazy { MutableLiveData<FIBATreeData>() }
    val fibaGroupStandingData by lazy { MutableLiveData<List<FIBAGroupTeamStatData>>() }
    val subSeasonList by lazy { MutableLiveData<List<SeasonEntry>>() }
    /**
     * The stored tutorial flag is read and posted once, on first access of isTutorialRead.
     */
    val isTutorialRead by lazy { MutableLiveData<Boolean>().apply { postValue(RepoCore.localStorageRepo.getTutoroalReadToSp()) } }

    /**
     * Single request with no season lookup. The list and a cleared error flag are posted together
     * on success.
     */
    fun fetchTopPlayerStat(leagueID: String){
        ioScope.launch {
            RepoCore.statRepo.getTopPlayerStatData(leagueID).observe({
                playerStat.postValue(it)
                playerStatError.postValue(false)
            }){
                playerStatError.postValue(true)
            }
        }
    }

    fun fetchTeamSeasonStat(type: LeagueType){
        ioScope.launch {
            // NBA stats come in one response that is split by conference. Other leagues must first
            // resolve the current season.
            if (type == LeagueType.NBA) {
                RepoCore.statRepo.getTeamSeasonStat(type.id).observe({
                        // The same response is read twice, with the keys "east" and "west", to
                        // fill the two conference lists.
                        eastTeamStat.postValue(it.getStatList("east"))
                        westTeamStat.postValue(it.getStatList("west"))
                }){
                    teamStatError.postValue(true)
                }
            } else {
                // The rank request is made only inside the season callback because it needs
                // currentSeason.id. A failure at either stage sets the same flag.
                RepoCore.statRepo.getCurrentSeason(type.slug).observe({ currentSeason ->
                    RepoCore.statRepo.getRank(type.id,type.slug,currentSeason.id).observe({
                        // Rankings for every non-NBA league type are read under the "fiba" key.
                        fibaTeamStat.postValue(it.getStatList("fiba"))
                    }) {
                        teamStatError.postValue(true)
                    }
                }) {
                    teamStatError.postValue(true)
                }
            }
        }
    }

    fun fetchFIBASubSeasonList() {
        ioScope.launch {
            // No failure handler is passed here, unlike the team and football fetches, so no error
            // LiveData is set by this chain.
            RepoCore.statRepo.getCurrentSeason(LeagueType.FIBA.slug).observe { currentSeason ->
                RepoCore.statRepo.getSubseasonList(LeagueType.FIBA.slug, currentSeason.id).observe { subseasonList ->
                    subSeasonList.postValue(subseasonList)
                }
            }
        }
    }

    fun fetchFIBATreeStat(){
        ioScope.launch {
            RepoCore.statRepo.getCurrentSeason(LeagueType.FIBA.slug).observe { currentSeason ->
                RepoCore.statRepo.getFibaTreeData(LeagueType.FIBA.slug, currentSeason.id).observe { data ->
                    fibaTreeData.postValue(data)
                }
            }
        }
    }

    /**
     * Writes on the caller's thread and does not update isTutorialRead, which keeps the value
     * posted at its first access.
     */
    fun saveTutorialRead(){
        RepoCore.localStorageRepo.saveTutoroalReadToSp()
    }

    fun fetchFootballSeasonStat(type: LeagueType) {
        ioScope.launch {
            // A two-step chain: first the current season by slug, then that season's football
            // stats. footballError gets true from either stage.
            RepoCore.statRepo.getCurrentSeason(type.slug).observe({ currentSeason ->
                RepoCore.statRepo.getFootballSeasonStat(type.slug, currentSeason.id)
                    .observe({ response ->
                        footballTeamStat.postValue(response)
                    }) {
                        footballError.postValue(true)
                    }
            }) {
                footballError.postValue(true)
            }
        }
    }

    /**
     * The caller's subseasonID and phaseID are combined with the newly resolved current season id.
     * Like the other FIBA fetches, this chain posts no error flag.
     */
    fun fetchFIBAGroupData(subseasonID: String, phaseID: String){
        ioScope.launch {
            RepoCore.statRepo.getCurrentSeason(LeagueType.FIBA.slug).observe { currentSeason ->
                RepoCore.statRepo.getFIBAGroupStandingData(LeagueType.FIBA.slug, currentSeason.id, subseasonID, phaseID)
                    .observe { data ->
                       fibaGroupStandingData.postValue(data)
                    }
            }
        }
    }
}
