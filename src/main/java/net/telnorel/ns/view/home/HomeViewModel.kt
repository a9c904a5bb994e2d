/*
 * Holds the home screen's state: each fetch method launches on ioScope, observes a repository
 * result and posts it to a LiveData the UI watches. Match fetching keeps one Job and one
 * Disposable, so a newer call replaces both the in-flight fetch and the live-update subscription.
 * News pages and topic-article pages both append into the same newsList, skipping entries already
 * present. The volatile loading flags are set when a page request starts and cleared only when a
 * non-empty page arrives.
 */
package net.telnorel.ns.view.home

import android.app.Application
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.Disposable
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.telnorel.app.LeagueType
import net.telnorel.app.SportUtils
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.entity.MatchData
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.TopicEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.CoroutineViewModel

class HomeViewModel(application: Application): CoroutineViewModel(application) {
    val bannerList: MutableLiveData<List<BannerEntry>> by lazy {
        MutableLiveData<List<BannerEntry>>()
    }

    val matchList: MutableLiveData<List<MatchEntry>> by lazy {
        MutableLiveData<List<MatchEntry>>()
    }

    val fetchMatchListError: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val newsList: MutableLiveData<List<ArticleEntry>> by lazy {
        MutableLiveData<List<ArticleEntry>>()
    }

    val topicList: MutableLiveData<List<TopicEntry>> by lazy {
        MutableLiveData<List<TopicEntry>>()
    }

    val forumArticleNavEventLiveData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    @Volatile
    private var newsLoading: Boolean = false
    @Volatile
    private var topicLoading: Boolean = false

    val matchPageNavEventLiveData: MutableLiveData<MatchData> by lazy {
        MutableLiveData<MatchData>()
    }

    /**
     * matchFetching is the latest match fetch, kept so the next call can cancel it; disposable is
     * the live match-update subscription, replaced each time a list arrives.
     */
    private var matchFetching: Job? = null
    private var disposable: Disposable? = null

    fun setNewsLoading(loading: Boolean) {
        newsLoading = loading
    }

    fun isNewsLoading() = newsLoading

    fun isTopicLoading() = topicLoading

    fun setTopicLoading(loading: Boolean) {
        topicLoading = loading
    }

    fun fetchBanner() {
        ioScope.launch {
            RepoCore.cmsRepo.getBannerList().observe({
                bannerList.postValue(it)
            })
        }
    }

    fun fetchMatchList(league: String, sportType: Int) {
        // A call made while a fetch is in flight cancels it, so only the newest call's list or
        // error is posted.
        matchFetching?.cancel()
        matchFetching = ioScope.launch {
            // Matches starting from the beginning of the current day
            val current = Calendar.getInstance()
            current.set(Calendar.HOUR_OF_DAY, 0)
            current.set(Calendar.MINUTE, 0)

            RepoCore.matchRepo.getRecentMatchList(current.timeInMillis, league, sportType).observe({
                // isActive is the launching coroutine's state, so a list arriving after a newer
                // call cancelled this Job is dropped.
                if (!isActive) return@observe
                matchList.postValue(SportUtils.sortMatches(it, false))
                // The old subscription is disposed before the new one is made, so only one source
                // feeds updates into matchList.
                disposable?.dispose()
                // The with block resolves subscribe(matchList) against SportUtils' scope, wiring
                // the target-match observer straight into matchList.
                disposable = with(SportUtils) { RepoCore.matchRepo.getTargetMatchObserver(it).subscribe(matchList) }
            },{
                if (isActive) fetchMatchListError.postValue(true)
            })
        }
    }

    fun fetchNews(type: HomeTab, offset: Int, sportType: Int) {
        newsLoading = true

        ioScope.launch {
            // The FIBA tab queries by league slug; every other tab queries by its index as the
            // article type.
            val data = when(type) {
                HomeTab.FIBA -> {
                    RepoCore.cmsRepo.getArticleListByLeague(LeagueType.FIBA.slug, sportType, offset)
                }
                else -> {
                    RepoCore.cmsRepo.getArticleListByType(type.index, sportType, offset)
                }
            }

            data.observe({
                // contains uses ArticleEntry equality, so with current [A, B] and a page [B, C]
                // the posted list is [A, B, C].
                val currentList = newsList.value ?: listOf()

                // Append only articles that are not already in the list
                val filtered = mutableListOf<ArticleEntry>()
                for (article in it) {
                    if (!currentList.contains(article)) {
                        filtered.add(article)
                    }
                }

                val mergedList = currentList + filtered
                newsList.postValue(mergedList)
                // An empty page leaves newsLoading true, so callers that check isNewsLoading stop
                // asking for more pages.
                if (it.isNotEmpty()) {
                    setNewsLoading(false)
                }
            })
        }
    }

    fun launchMatchPageFromBanner(matchID: String) {
        ioScope.launch {
            RepoCore.matchRepo.getMatchData(matchID).observe({
                matchPageNavEventLiveData.postValue(it)
            })
        }
    }

    fun fetchTopicList(sportType: Int) {
        ioScope.launch {
            RepoCore.cmsRepo.getTopicList(sportType).observe({
                topicList.postValue(it)
            })
        }
    }

    fun fetchArticleByTopic(topicID: String, offset: Int) {
        topicLoading = true
        ioScope.launch {
            // Pages are fixed at 10 articles starting at offset, merged into newsList the same way
            // as fetchNews.
            RepoCore.cmsRepo.getArticleListByTopicID(topicID, 10, offset).observe({ list ->
                val currentList = newsList.value ?: listOf()

                // Append only articles that are not already in the list
                val filtered = mutableListOf<ArticleEntry>()
                for (article in list) {
                    if (!currentList.contains(article)) {
                        filtered.add(article)
                    }
                }

                val mergedList = currentList + filtered
                newsList.postValue(mergedList)
                // As in fetchNews, an empty page keeps topicLoading true and so ends further topic
                // paging.
                if (list.isNotEmpty()) {
                    setTopicLoading(false)
                }
            })
        }
    }

    fun openForumArticle(articleID: String) {
        // postValue lets this be called from any thread; the UI navigates when it observes the ID.
        forumArticleNavEventLiveData.postValue(articleID)
    }
}
