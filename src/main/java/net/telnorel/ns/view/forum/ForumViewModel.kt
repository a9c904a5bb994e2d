/*
 * Runs forum requests through the repositories on ioScope and publishes each result into a
 * LiveData field for observers. In each observe call, the first lambda handles the response and
 * the second handles failure, which raises an error flag. Liking an article needs currentArticle,
 * which is set only by fetchForumArticleByID, so that fetch must come first for likeCount to
 * update. Reply pages can either replace the reply list or be merged into it.
 */
package net.telnorel.ns.view.forum

import android.app.Application
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import net.telnorel.app.FeedType
import net.telnorel.app.LikeState
import net.telnorel.ns.entity.ForumArticleEntry
import net.telnorel.ns.entity.ForumArticleReplyContent
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.remote.bean.ReplyContent
import net.telnorel.ns.view.CoroutineViewModel
import net.telnorel.ns.view.article.SortType

@Suppress("PropertyName")
class ForumViewModel(application: Application) : CoroutineViewModel(application) {

    /**
     * Each fetch replaces this whole list. Its current size also sets the limit of the next
     * request.
     */
    val forumArticleList by lazy { MutableLiveData<List<ForumArticleEntry>>() }
    val forumArticleContent by lazy { MutableLiveData<List<ForumArticleEntry>>() }
    val forumArticleReplyList by lazy { MutableLiveData<List<ForumArticleReplyContent>>() }
    val forumArticleReplyTotalCount by lazy { MutableLiveData<Int>() }

    val fetchForumArticleError by lazy { MutableLiveData<Boolean>() }
    val fetchForumArticleReplyError by lazy { MutableLiveData<Boolean>() }

    val userProfileLiveData by lazy { MutableLiveData<UserProfileData>() }
    @Volatile
    private var fetching = false

    /**
     * Holds a copy of the first entry from the last article fetch. It stays null until then, and
     * while it is null like updates change no count.
     */
    var currentArticle: ForumArticleEntry? = null

    val likeCount by lazy { MutableLiveData<Int>() }
    val likeState by lazy { MutableLiveData<LikeState>() }

    fun loadUserProfile() {
        // When there is no profile, the LiveData keeps whatever value it had before.
        if (RepoCore.accountRepo.accountProfile != null) {
            userProfileLiveData.postValue(RepoCore.accountRepo.accountProfile)
        }
    }


    fun updateForumArticleLike(id: String, like: Boolean) {
        ioScope.launch {
            RepoCore.cmsRepo.updateLike(id, LIKE_FORUM_TYPE, like).observe({
                // For example, a loaded article with isLike LIKE and likesCount 5 gives 5 for
                // like=true and 4 for like=false. An article that was not liked, with a count of
                // 5, gives 6 for like=true.
                currentArticle.apply {
                    if (this == null) return@apply
                    // Only adjust the count when the requested state differs from the loaded one
                    val newCount = if ((isLike == LikeState.LIKE) == like) likesCount else
                        if (like) likesCount + 1 else likesCount - 1
                    likeCount.postValue(newCount)
                }
            })
        }
    }

    fun fetchForumArticleList(type: ForumArticleListType, offset: Int, sportType: Int) {
        fetching = true
        ioScope.launch {
            // The limit is the loaded size plus 10. With 20 articles loaded, the request asks for
            // "30" from the given offset, and the result replaces the list.
            RepoCore.forumRepo
                .getForumListArticle(sportType, type, offset.toString(), ((forumArticleList.value?.size ?: 0) + 10).toString())
                .observe({
                    forumArticleList.postValue(it)
                    // An empty page leaves fetching true.
                    if (it.isNotEmpty()) {
                        fetching = false
                    }
                    fetchForumArticleError.postValue(false)
                }, {
                    fetchForumArticleError.postValue(true)
                })
        }
    }

    fun fetchForumArticleByID(articleId: String) {
        ioScope.launch {
            RepoCore.forumRepo.getForumArticleByArticleID(articleId).observe({
                currentArticle = it.firstOrNull()?.copy()
                forumArticleContent.postValue(it)
                // A successful response with no entries is still flagged as an error.
                if (it.isEmpty()) {
                    fetchForumArticleError.postValue(true)
                } else fetchForumArticleError.postValue(false)
            }, {
                fetchForumArticleError.postValue(true)
            })
        }
    }

    fun fetchForumArticleReplyByID(type: FeedType, id: String) {
        ioScope.launch {
            RepoCore.forumRepo
                .getForumArticleReplyDetailListByReplyID(type, listOf(id))
                .observe({
                    // The reply list is replaced by only the detail of this one reply.
                    forumArticleReplyList.postValue(it.list)
                }, {
                })
        }
    }

    fun fetchForumArticleReplyListByID(type: FeedType, id: String, sort: SortType, offset: Int?, limit: Int?, refresh: Boolean) {
        ioScope.launch {
            RepoCore.forumRepo
                .getForumArticleReplyListByArticleID(type, id, sort, offset.toString(), limit.toString())
                ?.observe({
                    forumArticleReplyTotalCount.postValue(it.totalCount)
                    val oldList = forumArticleReplyList.value ?: emptyList()
                    // Merging uses contains, which relies on equals. For example, old [a,b] plus
                    // page [b,c] gives [a,b,c]. With refresh set, only the new page is posted.
                    val mergedList = oldList + it.list.filter { reply -> !oldList.contains(reply) }
                    if (refresh) {
                        forumArticleReplyList.postValue(it.list)
                    } else {
                        forumArticleReplyList.postValue(mergedList)
                    }
                    // An empty or null page sets the error flag even when the response succeeded.
                    if (it.list.isNullOrEmpty()) {
                        fetchForumArticleReplyError.postValue(true)
                    } else {
                        fetchForumArticleReplyError.postValue(false)
                    }
                }, {
                    fetchForumArticleReplyError.postValue(true)
                })
        }
    }

    fun updateForumArticleReplyLike(replyID: String, like: Boolean) {
        ioScope.launch {
            // The result is not observed, so no LiveData changes here.
            RepoCore.cmsRepo.updateLike(replyID, LIKE_REPLY_TYPE, like)
        }
    }

    fun postReply(id: String, type: FeedType, message: List<ReplyContent>, index: Int, extra: String?) {
        ioScope.launch {
            RepoCore.forumRepo.postReply(id, type, message, index, extra).observe({
                fetchForumArticleReplyError.postValue(true)
            }, {
                fetchForumArticleReplyError.postValue(false)
            })
        }
    }

    /**
     * Lets callers read or reset the paging flag outside fetchForumArticleList.
     */
    fun getFetching() = fetching
    fun setFetching(value: Boolean) {
        fetching = value
    }

    companion object {
        /**
         * Type codes passed to updateLike, which tell article likes apart from reply likes.
         */
        private const val LIKE_FORUM_TYPE = 3
        private const val LIKE_REPLY_TYPE = 4
    }
}
