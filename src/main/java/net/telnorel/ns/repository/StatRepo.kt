/*
 * Fetches league seasons, standings, brackets and player and team statistics through StatApi, and
 * returns each result as a RepoResponse. Most calls run inside BaseRepository's safeApiCall
 * together with a description of the request. Calls that need a login read the token and userID
 * from TokenManager when the call runs. Player and team performance lookups first look up the
 * current season ID, then fetch ranking rows and post-process them. Both lookups store their
 * result in one shared field, guarded by synchronized(this) and a one-second reuse window, and the
 * radar variants filter that same result down to leader keys.
 */
package net.telnorel.ns.repository

import net.telnorel.app.AppConfig
import net.telnorel.app.CompetitionType
import net.telnorel.app.LeagueType
import net.telnorel.app.SportUtils
import net.telnorel.ns.entity.FIBAGroupTeamStatData
import net.telnorel.ns.entity.FIBATreeData
import net.telnorel.ns.entity.FootballSeasonStatEntry
import net.telnorel.ns.entity.LeagueSeasonStat
import net.telnorel.ns.entity.PlayerMatchStat
import net.telnorel.ns.entity.PlayerStat
import net.telnorel.ns.entity.RankStatData
import net.telnorel.ns.entity.SeasonEntry
import net.telnorel.ns.entity.TopPlayerStateData
import net.telnorel.ns.repository.remote.StatApi
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.repository.remote.bean.PlayerMatchStatRequestModel
import net.telnorel.ns.repository.remote.bean.PlayerSeasonAvgStatRequestModel
import net.telnorel.ns.repository.remote.bean.TeamStatRequestModel

class StatRepo(private var api: StatApi) : BaseRepository() {
    /**
     * Holds the last result of either the player or the team performance loader. It is read and
     * written only inside synchronized(this).
     */
    private var performanceResponse: List<RankStatData>? = null
    /**
     * Time in milliseconds that the reuse check compares against. It starts at 0 and is assigned
     * only when a cached result is reused.
     */
    private var lastRequestTime: Long = 0

    fun getCurrentSubseason(league: String, seasonID: String): RepoResponse<SeasonEntry> {
        return safeApiCall({
            // The current wall-clock time, converted from milliseconds by SportUtils.toSeconds, is
            // sent with the query along with the league and season.
            api.getCurrentSubSeason(league, seasonID, SportUtils.toSeconds(System.currentTimeMillis()))
        },"Get all sub-season list for League(${league}) and seasonID(${seasonID})")
    }

    fun getCurrentSeason(league: String): RepoResponse<SeasonEntry> {
        return safeApiCall({
            // The same time conversion as getCurrentSubseason, but without a season ID. The
            // performance loaders call this to get the season ID they need.
            api.getCurrentSeason(league, SportUtils.toSeconds(System.currentTimeMillis()))
        },"Get all season list for League : ${league}")
    }

    fun getSeasonList(league: String): RepoResponse<List<SeasonEntry>>{
       return safeApiCall({
            api.getSeasonList(league)
        },"Get all season list for League : ${league}")
    }

    fun getSubseasonList(league: String, seasonID: String): RepoResponse<List<SeasonEntry>> {
        return safeApiCall({
            api.getSubSeasonList(league, seasonID)
        },"Get all sub-season list for League(${league}) and seasonID(${seasonID})")
    }

    fun getRank(leagueID: String, leagueName: String, seasonID: String): RepoResponse<LeagueSeasonStat> {
        return safeApiCall({
            api.getFIBARank(leagueID, leagueName, seasonID)
        }, "Get Rank (league: $leagueName)")
    }

    fun getFibaTreeData(leagueName: String, seasonID: String): RepoResponse<FIBATreeData> {
        return safeApiCall({
            api.getFIBAFinalsTree(leagueName, seasonID)
        }, "Get FIBA Tree Data")
    }

    fun getFIBAGroupStandingData(
        league: String,
        seasonID: String,
        subSeasonID: String,
        phaseID: String
    ): RepoResponse<List<FIBAGroupTeamStatData>> {
        return safeApiCall(
            { api.getFIBAGroupStanding(league, seasonID, subSeasonID, phaseID) },
            "Get FIBA group standing Season($seasonID)-Subseason($subSeasonID)-Phase($phaseID)"
        )
    }

    fun getFootballSeasonStat(league: String, seasonID: String): RepoResponse<List<FootballSeasonStatEntry>> {
        return safeApiCall({
            api.getFootballSeasonStat(league, seasonID)
        }, "Get Football stat for current season(league $league)")
    }

    fun getTopPlayerStatData(leagueID: String): RepoResponse<List<TopPlayerStateData>> {
        return safeApiCall({
            // TokenManager values are read inside the lambda, so they are taken when safeApiCall
            // runs the block rather than when the method is called.
            api.getTopPlayerList(leagueID, TokenManager.token, TokenManager.userID)
        }, "Get Top Stat(Player) (leagueID: $leagueID)")
    }

    fun getTeamSeasonStat(leagueID: String): RepoResponse<LeagueSeasonStat> {
        return safeApiCall({
            api.getTeamSeasonStat(leagueID, TokenManager.token, TokenManager.userID)
        },"Get Team stat for current season (league: $leagueID)")
    }

    fun getRosterStatListByTeam(teamID: String, seasonID: String): RepoResponse<List<PlayerStat>> {
        return safeApiCall({
            // The conversions happen inside the wrapped block, so a non-numeric ID such as "12a"
            // throws NumberFormatException while safeApiCall runs the block.
            val seasonIDInt = seasonID.toInt()
            val teamIDInt = teamID.toInt()
            val token = TokenManager.token
            val userID = TokenManager.userID

            api.getPlayerSeasonStatByTeam(TeamStatRequestModel(seasonIDInt, teamIDInt, token, userID))
        }, "Get Player Season stat List by Team (team :$teamID) - Season ($seasonID)")
    }

    fun getPlayerSeasonAvgStat(playerID: String, subSeasonID: String): RepoResponse<List<PlayerStat>> {
        return safeApiCall({
            val playerIDInt = playerID.toInt()
            // The sub-season ID is converted and passed in the season position of
            // PlayerSeasonAvgStatRequestModel.
            val seasonIDInt = subSeasonID.toInt()
            val token = TokenManager.token
            val userID = TokenManager.userID

            api.getPlayerSeasonAvgState(PlayerSeasonAvgStatRequestModel(playerIDInt, seasonIDInt, token, userID))
        }, "Get Season avg stat for Player($playerID) with sub-season ($subSeasonID)")
    }

    fun getPlayerMatchStat(playerID: String, seasonID: String, subSeasonID: String): RepoResponse<List<PlayerMatchStat>> {
        return safeApiCall({
            val playerIDInt = playerID.toInt()
            val seasonIDInt = seasonID.toInt()
            // All three IDs must parse as Int before the request model is built.
            val subSeasonIDInt = subSeasonID.toInt()
            val token = TokenManager.token
            val userID = TokenManager.userID

            api.getPlayerMatchStatBySeason(
                PlayerMatchStatRequestModel(
                    playerIDInt,
                    seasonIDInt,
                    subSeasonIDInt,
                    token,
                    userID
                )
            )
        }, "Get Match stat for Player($playerID) with season ($seasonID - $subSeasonID)")
    }

     private fun getPlayerPerformanceData(playerID: String, type: CompetitionType,
                                          leagueType: LeagueType): RepoResponse<List<RankStatData>> {
        // The time is taken before the lock is acquired, so any wait for the lock is not added to
        // the age check.
        val currentTime = System.currentTimeMillis()
        synchronized(this) {
            // Reuse the cached result when asked again within a second
            performanceResponse?.let {
                // Example: with lastRequestTime at 10000 and a call at 10800, the difference is
                // 800, below 1000, so the cached list is returned and lastRequestTime becomes
                // 10800. The returned RepoResponse carries no error object.
                if (currentTime - lastRequestTime < 1 * 1000) {
                    lastRequestTime = currentTime
                    return RepoResponse(it)
                }
            }

            // The season lookup runs under the same lock. If it has no data, its error is returned
            // and the cached list is left unchanged.
            val seasonIDResponse = this.getCurrentSeason(leagueType.slug)

            if (seasonIDResponse.data == null) {
                return RepoResponse(null, seasonIDResponse.errObj)
            }

            val seasonID = seasonIDResponse.data!!.id

            val response = safeApiCall(
                { api.getPlayerSeasonPerformance(seasonID, type.code, listOf(playerID)) },
                "Get Player performance data (player: $playerID)"
            )

            // When the server returns an empty list, the cache gets one placeholder per leader key
            // with "--" values and 0. Otherwise duplicates are dropped and only player box keys
            // are kept. If response.data is null, the cache becomes null.
            performanceResponse = if (response.data != null && response.data!!.rankStatDataList.isEmpty()) {
                AppConfig.getLeaderKeys().map {
                    RankStatData(it, "--", "--", 0)
                }
            } else {
                response.data?.rankStatDataList?.distinct()?.filter {
                    AppConfig.getPlayerBoxKeys().contains(it.key)
                }
            }

            // The processed list is paired with the performance call's error object, not the
            // season lookup's.
            return RepoResponse(performanceResponse, response.errObj)
        }
    }

    fun getPlayerSeasonPerformanceData(playerID: String, type: CompetitionType, leagueType: LeagueType): RepoResponse<List<RankStatData>> {
        return getPlayerPerformanceData(playerID, type, leagueType)
    }

    fun getPlayerRadarPerformanceData(playerID: String, matchType: CompetitionType,
                                      leagueType: LeagueType
    ): RepoResponse<List<RankStatData>> {
        val data = getPlayerPerformanceData(playerID, matchType, leagueType)

        // If the loader stored placeholders, every entry already uses a leader key, so all of them
        // pass this filter.
        return RepoResponse(data.data?.distinct()?.filter {
            AppConfig.getLeaderKeys().contains(it.key)
        }, data.errObj)
    }

    private fun getTeamPerformanceData(teamID: String, leagueType: LeagueType,
                                       type: CompetitionType): RepoResponse<List<RankStatData>> {
        val currentTime = System.currentTimeMillis()
        synchronized(this) {
            // Reuse the cached result when asked again within a second
            performanceResponse?.let {
                if (currentTime - lastRequestTime < 1 * 1000) {
                    lastRequestTime = currentTime
                    return RepoResponse(it)
                }
            }

            val seasonIDResponse = this.getCurrentSeason(leagueType.slug)

            if (seasonIDResponse.data == null) {
                return RepoResponse(null, seasonIDResponse.errObj)
            }

            val seasonID = seasonIDResponse.data!!.id

            val response = safeApiCall(
                { api.getTeamSeasonPerformance(
                    "[$teamID]",
                    seasonID,
                    type.code) },
                "Get Team performance data (team: $teamID) (v2)"
            )

            // Unlike the player loader, a non-empty team result is cached as is, without distinct
            // or box-key filtering.
            performanceResponse = if (response.data != null && response.data!!.isEmpty()) {
                AppConfig.getLeaderKeys().map {
                    RankStatData(it, "--", "--", 0)
                }
            } else {
                response.data
            }
            return RepoResponse(performanceResponse, response.errObj)
        }
    }

    fun getTeamSeasonPerformanceData(teamID: String, leagueType: LeagueType,
                                     type: CompetitionType) : RepoResponse<List<RankStatData>>{
        return getTeamPerformanceData(teamID, leagueType,type)
    }

    fun getTeamRadarPerformanceData(
        teamID: String, leagueType: LeagueType,
        matchType: CompetitionType
    ): RepoResponse<List<RankStatData>> {
        val data = getTeamPerformanceData(teamID, leagueType,matchType)

        // Only leader-key entries are kept here, and duplicates are not removed.
        return RepoResponse(data.data?.filter {
            AppConfig.getLeaderKeys().contains(it.key)
        }, data.errObj)
    }
}
