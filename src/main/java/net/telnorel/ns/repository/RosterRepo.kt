/*
 * Fetches search results, player and team profiles and the user's favorite players and teams
 * through EntityApi, wrapping each call in safeApiCall so every result comes back as a
 * RepoResponse. Favorites are cached in favoriteList: getFavoriteList fills it lazily under the
 * repo's lock, and updateFavoriteEntities clears it whenever a new list is sent. Each add, remove
 * or is-favorite method first resolves the league id to an entity id with findEntityIDs. It then
 * builds a fresh id list from the cache and sends that whole list back. getInterestList zips the
 * recommended and favorite option lists fetched through RepoCore.rosterRepo and marks the
 * recommended entries that are already favorites.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import net.telnorel.app.LeagueType
import net.telnorel.ns.entity.EntitySearchResult
import net.telnorel.ns.entity.FavoriteOptionList
import net.telnorel.ns.entity.PickerEntry
import net.telnorel.ns.entity.PlayerProfile
import net.telnorel.ns.entity.TeamProfile
import net.telnorel.ns.repository.remote.EntityApi
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.repository.remote.bean.AddFavoriteEntityRequestModel
import net.telnorel.ns.repository.remote.bean.PlayerProfileRequestModel
import net.telnorel.ns.repository.remote.bean.SearchRequestModel
import net.telnorel.ns.repository.remote.bean.TeamProfileRequestModel
import net.telnorel.ns.repository.remote.bean.toObservable
import net.telnorel.ns.repository.remote.bean.toRepoResponse

class RosterRepo(private var api: EntityApi) : BaseRepository() {

    /**
     * Shared cache of the user's favorites, filled only by getFavoriteList and emptied by
     * updateFavoriteEntities.
     */
    private val favoriteList : ArrayList<PickerEntry> = arrayListOf()
    private fun getFavoriteList() : RepoResponse<ArrayList<PickerEntry>> {
        // The lock makes concurrent first readers wait, so a non-empty result is fetched once and
        // then reused; a favorites list that loads but is empty is fetched again on every read.
        synchronized(this) {
            if (favoriteList.isEmpty()) {
                val response =
                        safeApiCall({api.getUserFavoriteEntity(TokenManager.userID, TokenManager.token)}, "Get Favorite Entity List")
                // When the call returns no data the cache stays empty, the call's error is
                // returned, and the next read fetches again.
                if (response.data != null) {
                    // flaten orders the cache as players, soccer teams, west teams, then east
                    // teams.
                    favoriteList.addAll(flaten(response.data!!))
                } else {
                    return RepoResponse(null, response.errObj)
                }
            }
            // The cache list itself is returned, so callers only map it to ids and never modify
            // it.
            return RepoResponse(favoriteList)
        }
    }

    fun getEntityListByKeyword(keyword : String) : RepoResponse<EntitySearchResult> {
        return safeApiCall({api.getEntityListByName(SearchRequestModel(keyword, TokenManager.token, TokenManager.userID))}, "Get Entity list By keyword")

    }

    fun getPlayerProfile(playerID : String) : RepoResponse<PlayerProfile> {
        // playerID must parse as an Int, and the conversion runs inside the lambda handed to
        // safeApiCall.
        return safeApiCall({api.getPlayerProfile(PlayerProfileRequestModel(playerID.toInt(), TokenManager.token, TokenManager.userID))}, "Get Player Profile(ID: $playerID)")
    }

    fun getTeamProfile(teamID : String) : RepoResponse<TeamProfile> {
        return safeApiCall({api.getTeamProfile(TeamProfileRequestModel(teamID.toInt(), TokenManager.token, TokenManager.userID))}, "Get Team profile(ID: $teamID)")
    }

    fun isPlayerFavorite(league: LeagueType, playerID: String) : RepoResponse<Boolean> {
        // A failed favorites load reads as an empty list here, so the answer is false rather than
        // an error.
        val idList = getFavoriteList().data.orEmpty().map { it.id }
        // Only the first entity id is used, because exactly one player id is looked up.
        val id = findEntityIDs(league, listOf(playerID), true).run {
            if (this.isNotEmpty()) this[0] else ""
        }
        return RepoResponse(idList.contains(id))
    }

    fun removePlayerFavorite(league: LeagueType, playerID: String) : RepoResponse<Boolean> {
        val idList = arrayListOf<String>()
        // If the player has no entity id or is not a favorite, the unchanged list is still sent
        // back.
        val id = findEntityIDs(league, listOf(playerID), true).run {
            if (this.isNotEmpty()) this[0] else ""
        }
        val favorites = getFavoriteList()
        // A failed favorites load returns its error at once, and nothing is sent.
        idList.addAll((favorites.data ?: return RepoResponse(null, favorites.errObj)).map { it.id })
        if ( idList.contains(id)) {
            // remove drops only the first match, so an id cached twice still leaves one copy.
            idList.remove(id)
        }
        // The remaining ids replace the whole stored favorites list.
        return updateFavoriteEntities(idList)
    }

    fun addPlayerToFavorite(league: LeagueType, playerID: String) : RepoResponse<Boolean> {
        val idList = arrayListOf<String>()
        val id = findEntityIDs(league, listOf(playerID), true).run {
            if (this.isNotEmpty()) this[0] else ""
        }
        if (id.isNotEmpty()) {
            val favorites = getFavoriteList()
            // The new id goes ahead of the existing ones, with no check for whether it is already
            // present.
            idList.add(id)
            idList.addAll((favorites.data ?: return RepoResponse(null, favorites.errObj)).map { it.id })
        } else {
            // Without the entity's id no list is sent in place of the favorites.
            return RepoResponse(null, RepoError(-1, "啊哦，发生不明错误，请稍候重整试试"))
        }
        return updateFavoriteEntities(idList)
    }

    /**
     * This and the two team methods below mirror the player ones, but findEntityIDs is called with
     * isPlayer set to false.
     */
    fun isTeamFavorite(league: LeagueType, teamID: String) : RepoResponse<Boolean> {
        val idList = getFavoriteList().data.orEmpty().map { it.id }
        val id = findEntityIDs(league, listOf(teamID), false).run {
            if (this.isNotEmpty()) this[0] else ""
        }
        return RepoResponse(idList.contains(id))
    }

    fun removeTeamFavorite(league: LeagueType, teamID: String) : RepoResponse<Boolean> {
        val idList = arrayListOf<String>()
        val id = findEntityIDs(league, listOf(teamID), false).run {
            if (this.isNotEmpty()) this[0] else ""
        }
        val favorites = getFavoriteList()
        idList.addAll((favorites.data ?: return RepoResponse(null, favorites.errObj)).map { it.id })
        if ( idList.contains(id)) {
            idList.remove(id)
        }
        return updateFavoriteEntities(idList)
    }

    fun addTeamToFavorite(league: LeagueType, teamID: String) : RepoResponse<Boolean> {
        val idList = arrayListOf<String>()
        val id = findEntityIDs(league, listOf(teamID), false).run {
            if (this.isNotEmpty()) this[0] else ""
        }
        if (id.isNotEmpty()) {
            val favorites = getFavoriteList()
            idList.add(id)
            idList.addAll((favorites.data ?: return RepoResponse(null, favorites.errObj)).map { it.id })
        } else {
            // Without the entity's id no list is sent in place of the favorites.
            return RepoResponse(null, RepoError(-1, "啊哦，发生不明错误，请稍候重整试试"))
        }
        return updateFavoriteEntities(idList)
    }

    fun updateFavoriteEntities(idList: List<String>) : RepoResponse<Boolean> {
        // Clearing before the call makes the next getFavoriteList refetch from the server whether
        // or not this update succeeds. Each id must parse as an Int.
        favoriteList.clear()
        return safeApiCall({api.setFavoriteEntity(AddFavoriteEntityRequestModel(idList.map { it.toInt() }, TokenManager.token, TokenManager.userID))}, "Update Favorite Entities")
    }

    // Looks up the "entity_id" profile item of each requested player or team.
    fun findEntityIDs(league: LeagueType, ids: List<String>, isPlayer : Boolean) : List<String> {
        val response = if (isPlayer) {
            // ids.toString() gives Kotlin's list form, so listOf("12", "34") is sent as "[12,
            // 34]".
            safeApiCall({api.getPlayerInfo(league.slug, ids.toString())}, "Get player info (IDs: $ids)")
        } else {
            safeApiCall({api.getTeamInfo(league.slug, ids.toString())}, "Get team info (IDs: $ids)")
        }
        // A failed lookup yields an empty list, which callers turn into an empty id.
        val data = response.data ?: return listOf()
        return when {
            data.isNotEmpty() -> {
                if (isPlayer) {
                    // The cast follows isPlayer. An entry without an "entity_id" item maps to an
                    // empty string.
                    data.map { (it as PlayerProfile).profile.firstOrNull { item -> item.key == "entity_id" }?.value ?: "" }
                } else {
                    data.map { (it as TeamProfile).profile.firstOrNull { item -> item.key == "entity_id" }?.value ?: "" }
                }
            }
            else -> listOf()
        }
    }

    fun getInterestList() : RepoResponse<Pair<ArrayList<PickerEntry>, FavoriteOptionList>> {
        // Both lists are fetched through RepoCore.rosterRepo rather than this instance.
        val recommendedObservable = RepoCore.rosterRepo.getRecommendEntityList().toObservable()
        val favoritesObservable = RepoCore.rosterRepo.getUserFavoriteEntityList().toObservable()
        // zip pairs the two results once both are present. The combining function marks the
        // recommended entries that are already favorites and returns the flattened favorites with
        // the marked recommended lists.
        return Observable.zip( recommendedObservable, favoritesObservable, BiFunction<FavoriteOptionList, FavoriteOptionList, Pair<ArrayList<PickerEntry>, FavoriteOptionList>> { recommended, favorites ->
            val rosterRepo = RepoCore.rosterRepo
            rosterRepo.findAndSelectSameEntry(favorites.eastTeamList, recommended.eastTeamList)
            rosterRepo.findAndSelectSameEntry(favorites.westTeamList, recommended.westTeamList)
            rosterRepo.findAndSelectSameEntry(favorites.playerList, recommended.playerList)
            rosterRepo.findAndSelectSameEntry(favorites.soccerTeamList, recommended.soccerTeamList)
            Pair(flaten(favorites), recommended)
        }).toRepoResponse()
    }

    /**
     * Mutates targetList's entries in place. Only the first entry with each favorite's id is
     * marked.
     */
    fun findAndSelectSameEntry(favoriteList: List<PickerEntry>, targetList: List<PickerEntry>) {
        favoriteList.forEach {entry ->
            targetList.firstOrNull { it.id == entry.id }?.let {
                it.isSelected = true
                // Each marked entry gets its own timestamp, taken at the moment it is marked.
                it.updatedTime = System.currentTimeMillis()
            }
        }
    }

    fun getRecommendEntityList() : RepoResponse<FavoriteOptionList> {
        // Unlike getFavoriteList's fetch, this call and the next one pass no user id or token
        // arguments.
        return safeApiCall({api.getRecommendEntityList()}, "Get Favorite Entity List (v2)")
    }

    fun getUserFavoriteEntityList() : RepoResponse<FavoriteOptionList> {
        return safeApiCall({api.getUserFavoriteEntity()}, "Get User Favorite Entity List (v2)")
    }

    /**
     * The result lists players first, then soccer, west and east teams. With one player and two
     * soccer teams it is [player, soccer1, soccer2].
     */
    fun flaten(options: FavoriteOptionList) : ArrayList<PickerEntry> {
        val result = arrayListOf<PickerEntry>()
        options.run {
            playerList.forEach { result.add(it) }
            soccerTeamList.forEach { result.add(it) }
            westTeamList.forEach { result.add(it) }
            eastTeamList.forEach { result.add(it) }
        }
        return result
    }

}
