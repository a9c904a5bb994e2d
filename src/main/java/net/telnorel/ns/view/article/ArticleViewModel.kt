/*
 * Backs an article screen: it loads an article and its comments or replies through
 * RepoCore.cmsRepo on ioScope and publishes results through LiveData fields that the UI observes.
 * All repository results are published with postValue, which is safe from background coroutines.
 * Like and post actions call the repository and then either compute a new like count or reload a
 * list, so the UI shows repository state. commentList is shared by comment loads and reply loads,
 * so whichever load posts last replaces the other. Sharing reads articleContent, so it needs an
 * article loaded first.
 */
package net.telnorel.ns.view.article

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.launch
import net.telnorel.app.AppConfig.GlideOptionSmall
import net.telnorel.app.LikeState
import net.telnorel.app.Logger
import net.telnorel.app.NSApplication
import net.telnorel.app.R
import net.telnorel.ns.entity.ArticleData
import net.telnorel.ns.entity.CommentData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.CoroutineViewModel
import net.telnorel.ns.view.ShareOptionDialog
import net.telnorel.ns.wxapi.WechatSdkApi

class ArticleViewModel(application: Application) : CoroutineViewModel(application) {
    val articleContent: MutableLiveData<ArticleData> by lazy { MutableLiveData<ArticleData>() }
    val commentList: MutableLiveData<List<CommentData>> by lazy { MutableLiveData<List<CommentData>>() }
    val likeCount: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val shareIntentLiveData: MutableLiveData<ShareOptionDialog.ShareMessage> by lazy { MutableLiveData<ShareOptionDialog.ShareMessage>() }
    val loadError: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    private val wechatApi: WechatSdkApi = WechatSdkApi.instance
    private val imgLiveData: MutableLiveData<ByteArray> by lazy { MutableLiveData<ByteArray>() }

    /**
     * Copy of the last loaded article, used only as the baseline for updateArticleLike; it stays
     * null until a load succeeds, so article likes post no count before then.
     */
    var articleData: ArticleData? = null
    fun fetchArticleContent(articleID: String) {
        ioScope.launch {
            RepoCore.cmsRepo.getArticleContent(articleID).observe({ ad ->
                articleData = ad.copy()
                articleContent.postValue(ad)
            }) { e ->
                loadError.postValue(e.message)
                Logger.instance.logDebug("ArticleViewModel", e.message)
            }
        }
    }

    /**
     * No error callback is passed, so a failed load leaves commentList unchanged.
     */
    fun fetchComment(articleID: String, order: SortType) {
        ioScope.launch {
            (if (order == SortType.BY_TIME) RepoCore.cmsRepo.getCommentListByTime(articleID)
            else RepoCore.cmsRepo.getCommentListByTop(articleID)).observe({
                commentList.postValue(it)
            })
        }
    }

    /**
     * Liking a comment shown with 5 likes posts 6; unliking it posts 4.
     */
    fun updateCommentLike(id: String, isLike: Boolean, numLikes: Int) {
        ioScope.launch {
            // like target type: 0 = article, 1 = comment, 2 = reply
            RepoCore.cmsRepo.updateLike(id, 1, isLike).observe({
                // numLikes is the comment's count before this like or unlike.
                likeCount.postValue(if (isLike) numLikes + 1 else numLikes - 1)
            })
        }
    }

    /**
     * This overload posts no count; it reloads the whole comment list in the given order, so the
     * UI takes the new counts from the repository.
     */
    fun updateCommentLike(commentID: String, order: SortType, isLike: Boolean, sourceArticleID: String) {
        ioScope.launch {
            RepoCore.cmsRepo.updateLike(commentID, 1, isLike)
            (if (order == SortType.BY_TIME) RepoCore.cmsRepo.getCommentListByTime(sourceArticleID)
            else RepoCore.cmsRepo.getCommentListByTop(sourceArticleID)).observe({
                commentList.postValue(it)
            })
        }
    }

    fun updateReplyLike(replyID: String, isLike: Boolean, sourceCommentID: String) {
        ioScope.launch {
            RepoCore.cmsRepo.updateLike(replyID, 2, isLike).observe({
                // The reload starts only after the like call reports success, so the reply list
                // includes the change.
                ioScope.launch {
                    RepoCore.cmsRepo.getReplyList(sourceCommentID).observe({
                        commentList.postValue(it)
                    })
                }
            })
        }
    }

    fun updateArticleLike(id: String, isLike: Boolean) {
        ioScope.launch {
            RepoCore.cmsRepo.updateLike(id, 0, isLike).observe({
                articleData?.let { data ->
                    val dataLike = data.isLike == LikeState.LIKE
                    // With a loaded count of 10 and a stored LIKE state, liking posts 10 and
                    // unliking posts 9; with no stored like, liking posts 11. articleData is not
                    // updated, so every toggle counts from the loaded values.
                    val count = if (dataLike == isLike) data.numLike else {
                        if (isLike) data.numLike + 1 else data.numLike - 1
                    }
                    likeCount.postValue(count)
                }
            })
        }
    }

    fun postComment(articleID: String, message: String, order: SortType) {
        ioScope.launch {
            RepoCore.cmsRepo.postComment(articleID, message).observe({
                // The reload waits for the post to succeed and keeps the caller's sort order, so
                // the new comment appears in the list.
                ioScope.launch {
                    (if (order == SortType.BY_TIME) RepoCore.cmsRepo.getCommentListByTime(articleID)
                    else RepoCore.cmsRepo.getCommentListByTop(articleID)).observe({
                        commentList.postValue(it)
                    })
                }
            })
        }
    }

    fun postReply(commentID: String, message: String) {
        ioScope.launch {
            RepoCore.cmsRepo.postReply(commentID, message).observe({
                ioScope.launch {
                    // Replies are reloaded for the same comment, so the new reply shows in
                    // commentList.
                    RepoCore.cmsRepo.getReplyList(commentID).observe({
                        commentList.postValue(it)
                    })
                }
            })
        }
    }

    fun fetchReply(commentID: String) {
        ioScope.launch {
            RepoCore.cmsRepo.getReplyList(commentID).observe({
                commentList.postValue(it)
            })
        }
    }

    fun shareArticle(requestManager: RequestManager) {
        // Nothing is posted if no article is loaded yet or the article has no cover image URL.
        articleContent.value?.let { data ->
            data.coverImageURL?.let { imgURL ->
                val shareText = getApplication<NSApplication>().getString(R.string.share_text, data.title, data.sharableLink)
                shareIntentLiveData.postValue(ShareOptionDialog.ShareMessage.WebpageMessage(data.title, shareText, data.sharableLink, buildImageRequest(requestManager, imgURL)))
            }
        }
    }

    /**
     * Returns an unstarted Glide request; the image loads only when the share message's receiver
     * runs it.
     */
    fun buildImageRequest(requestManager: RequestManager, imgURL: String): RequestBuilder<Bitmap> {
        return requestManager
                .asBitmap()
                .load(imgURL)
                .apply(GlideOptionSmall)
    }

    companion object
}
