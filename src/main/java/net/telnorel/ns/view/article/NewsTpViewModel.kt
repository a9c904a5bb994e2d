/*
 * Loads pages of articles for a player, match or team page and accumulates them in newsList.
 * fetchNewsList raises isFetching, runs the repository call on ioScope, appends only the articles
 * not already present and posts the result from the background thread. Callers can read the flag
 * to avoid starting overlapping loads.
 */
package net.telnorel.ns.view.article

import android.app.Application
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import net.telnorel.app.LeagueType
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RepoResponse
import net.telnorel.ns.view.CoroutineViewModel

class NewsTpViewModel(application: Application) : CoroutineViewModel(application) {

    /**
     * Volatile because it is written on ioScope and read from other threads.
     */
    @Volatile
    var isFetching = false

    fun fetchNewsList(league: LeagueType, ids: List<String>, offset: Int, type: PageType) {
        isFetching = true
        ioScope.launch {
            val pageResponse: RepoResponse<List<ArticleEntry>> = when(type) {
                // Player pages filter by player IDs; match and team pages both filter by team IDs.
                PageType.PLAYERPAGE -> RepoCore.cmsRepo.getArticleListByEntityID(league, playerIDs = ids, offset = offset)
                PageType.MATCHPAGE -> RepoCore.cmsRepo.getArticleListByEntityID(league, teamIDs = ids, offset = offset)
                PageType.TEAMPAGE -> RepoCore.cmsRepo.getArticleListByEntityID(league, teamIDs = ids, offset = offset)
            }
            pageResponse.observe({ response ->
                val previous = newsList.value ?: emptyList()
                // Duplicates are dropped by equality: a previous list [a, b] plus a response [b,
                // c] posts [a, b, c].
                val unique = response.filter{ !previous.contains(it) }
                val combined = previous + unique
                newsList.postValue(combined)
                // If the combined list is still empty, isFetching stays true.
                if(combined.isNotEmpty()) isFetching = false
            }, {
                // The list is posted unchanged so the refresh spinner stops, and a later load may
                // try again.
                newsList.postValue(newsList.value ?: emptyList())
                isFetching = false
            })
        }
    }

    /**
     * Created lazily, either by the first reader or inside the fetch callback.
     */
    val newsList: MutableLiveData<List<ArticleEntry>> by lazy { MutableLiveData<List<ArticleEntry>>() }

}
