/*
 * Fetches match lists, details, odds, rosters, stats and history through MatchApi; each request
 * goes through safeApiCall with a label and carries TokenManager's token and userID. Live score
 * and state come from SocketComm streams, and getTargetMatchObserver merges them into a caller's
 * list of entries. The full stat of one match is cached so getMatchStat and
 * getMatchStatCompareAfterMatch share one request; resetMatchData drops it. String IDs are turned
 * into Int with toInt inside each request lambda.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import net.telnorel.app.SportUtils
import net.telnorel.ns.entity.MatchCompareData
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchFullStatData
import net.telnorel.ns.entity.MatchLiveState
import net.telnorel.ns.entity.MatchStatData
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.entity.MatchUpdateInfo
import net.telnorel.ns.repository.remote.MatchApi
import net.telnorel.ns.repository.remote.SocketComm
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.repository.remote.bean.LiveMsgRequestModel
import net.telnorel.ns.repository.remote.bean.MatchInfoRequestModel
import net.telnorel.ns.view.home.HomeTab

class MatchRepo(
    private var api: MatchApi
) : BaseRepository() {

    /**
     * Holds the last fetched stat, tagged with its matchID; null before the first fetch, after a
     * failed fetch or after resetMatchData.
     */
    private var matchStat: MatchFullStatData? = null

    fun getMatchData(matchID: String) = safeApiCall({
            api.getMatchInfoByMatch(MatchInfoRequestModel(matchID.toInt(), TokenManager.token, TokenManager.userID))
        }, "Get Match info by Match ID($matchID)")

    fun getMatchInfo() = SocketComm.matchUpdateInfo

    /**
     * interest is 1 only for the LIKE tab; sportType 0 sends "basketball" and any other value
     * sends "football".
     */
    fun getMatchListByDate(overrideTabIndex: Int, startDate: Long, league: String, sportType: Int): RepoResponse<List<MatchEntry>> {
        val interest = if(overrideTabIndex == HomeTab.LIKE.index) 1 else 0
        return safeApiCall({
            api.getMatchListByDate(
                SportUtils.toSeconds(startDate),
                interest,
                league,
                if (sportType == 0) "basketball" else "football",
                TokenManager.token,
                TokenManager.userID
            )
        }, "Get Match List in $league by Date (v2)")
    }

    fun getMatchListByTeam(leagueID: String, teamID: String, startDate: Long, endDate: Long) = safeApiCall({
            // The team ID is sent as a bracketed list, so "42" goes out as "[42]".
            api.getMatchListByTeam(SportUtils.toSeconds(startDate), SportUtils.toSeconds(endDate), leagueID.toInt(), "[$teamID]", TokenManager.token, TokenManager.userID)
        }, "Get Match List by Team ID($teamID) (v2)")

    fun getMatchLiveState() = SocketComm.matchLiveState

    fun getMatchOdd(matchID: String) = safeApiCall({
            api.getOddByMatch(LiveMsgRequestModel(0, matchID.toInt(), 0, TokenManager.token, TokenManager.userID))
        }, "Get Match Odd by Match ID($matchID)")

    fun getMatchRoster(matchID: String) = safeApiCall({
            api.getMatchRoster(MatchInfoRequestModel(matchID.toInt(), TokenManager.token, TokenManager.userID))
        }, "Get match roster by Match ID($matchID)")

    // The stat of one match is cached and fetched again only when another match is asked for.
    private fun getMatchStatData(matchID: String): MatchFullStatData? {
        // The lock is held across the network call, so a second caller for the same match waits
        // and then gets the cached value instead of sending another request.
        synchronized(this) {
            if (matchStat != null && matchStat!!.matchID == matchID)
                return matchStat

            // A failed call leaves data null, so the cache becomes null and the next call tries
            // again.
            matchStat = safeApiCall({
                api.getMatchStat(MatchInfoRequestModel(matchID.toInt(), TokenManager.token, TokenManager.userID))
            }, "Get 2 teams stat by Match ID($matchID)").data
            // The ID is written onto the result because the check above compares it on later
            // calls.
            matchStat?.matchID = matchID
        }
        return matchStat
    }

    /**
     * Only the data is wrapped, so a failed fetch shows up here as null data with no error object.
     */
    fun getMatchStat(match: MatchEntry): RepoResponse<MatchStatData> {
        return RepoResponse(getMatchStatData(match.matchID)?.toMatchStatData(match.homeName, match.awayName))
    }

    fun getMatchStatCompareAfterMatch(match: MatchEntry): RepoResponse<MatchCompareData> {
        return RepoResponse(getMatchStatData(match.matchID)?.toMatchCompareData(match.homeName, match.awayName))
    }

    /**
     * Not cached: each call sends a new request, and the error object is passed on.
     */
    fun getMatchStatCompareBeforeMatch(match: MatchEntry): RepoResponse<MatchCompareData> {
        val result = safeApiCall({
            api.getSeasonMatchStatByMatch(MatchInfoRequestModel(match.matchID.toInt(), TokenManager.token, TokenManager.userID))
        }, "Get 2 teams season stat by Match ID(${match.matchID})")

        return RepoResponse(result.data?.toMatchCompareData(match.homeName, match.awayName), result.errObj)
    }

    fun getPlayByPlayHistory(matchID: String, offset: Int) = safeApiCall({
            api.getPlayByPlayHistory(LiveMsgRequestModel(1000, matchID.toInt(), offset, TokenManager.token, TokenManager.userID))
        }, "Get Play-By-Play history")

    fun getRecentMatchList(since: Long, league: String, sportType: Int): RepoResponse<List<MatchEntry>> {
        val startTime = SportUtils.toSeconds(since)
        // The window is 14 days in seconds, 1,209,600, so a startTime of 1,000,000 gives an
        // endTime of 2,209,600.
        val endTime = startTime + 14 * 24 * 60 * 60

        return safeApiCall({
            api.getMatchListByMonth(startTime, endTime, 0, league, if (sportType == 0) "basketball" else "football", TokenManager.token, TokenManager.userID)
        }, "Get Recent Match List")
    }

    /**
     * combineLatest emits only after both filtered streams have emitted at least once, then again
     * on every new item from either, pairing it with the latest of the other. Both updates change
     * entries of targetMatchList in place, and the same list object is returned each time.
     */
    fun getTargetMatchObserver(targetMatchList: List<MatchEntry>): Observable<List<MatchEntry>> = Observable.combineLatest(
        getMatchInfo().filter { u -> targetMatchList.any { it.matchID == u.matchID } },
        getMatchLiveState().filter { s -> targetMatchList.any { it.matchID == s.channel_id } },
        BiFunction { info: MatchUpdateInfo, state: MatchLiveState ->
            targetMatchList.firstOrNull { it.matchID == info.matchID }?.run {
                homeScore = info.homeScore
                awayScore = info.awayScore
            }
            targetMatchList.firstOrNull { it.matchID == state.channel_id }?.run {
                // live_state "1" means playing and "2" finished; any other value keeps the current
                // status.
                status = when (state.live_state) {
                    "1" -> MatchStatus.PLAYING
                    "2" -> MatchStatus.FINISHED
                    else -> status
                }
            }
            return@BiFunction targetMatchList
        }
    )

    fun getTeamMatchHistoryByMatch(matchID: String) = safeApiCall({
        api.getMatchHistory(MatchInfoRequestModel(matchID.toInt(), TokenManager.token, TokenManager.userID))
    }, "Get 2 Team match History")

    /**
     * Drops the cached stat, so the next stat request fetches again even for the same match.
     */
    fun resetMatchData() {
        matchStat = null
    }
}
