/*
 * Builds the forum requests sent through ForumApi. Each method passes the user ID and token read
 * from TokenManager, plus string codes picked from its enum or int arguments, and wraps the call
 * in safeApiCall with a description. The reply-list method also chains a second request for the
 * quoted replies. It copies their author and first content into the comments, then turns the
 * result back into a repository response.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import net.telnorel.app.FeedType
import net.telnorel.ns.entity.ForumArticleReplyEntry
import net.telnorel.ns.repository.remote.ForumApi
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.repository.remote.bean.ForumArticleReplyRequestModel
import net.telnorel.ns.repository.remote.bean.ReplyContent
import net.telnorel.ns.repository.remote.bean.toObservable
import net.telnorel.ns.repository.remote.bean.toRepoResponse
import net.telnorel.ns.view.article.SortType
import net.telnorel.ns.view.forum.ForumArticleListType

/**
 * api is the only source of network calls. TokenManager is read inside each call lambda, so a
 * request uses whatever credentials are set when safeApiCall runs it.
 */
class ForumRepo constructor(private var api: ForumApi) : BaseRepository() {

    /**
     * catagory 0 maps to "basketball" and any other value, negatives included, to "football". HOT
     * asks for "toplike" order and every other list type for "newest". offset and limit are passed
     * on unchanged.
     */
    fun getForumListArticle(catagory: Int,
                            type: ForumArticleListType,
                            offset: String,
                            limit: String) = safeApiCall(
            call = {
                api.getForumArticleList(TokenManager.userID, TokenManager.token,
                        if (catagory == 0) "basketball" else "football",
                        if (type == ForumArticleListType.HOT) "toplike" else "newest", offset, limit)
            },
            apiDesc = "Get Forum Article List(Type : $type)(v2)")

    /**
     * FORUM selects "forum" and any other feed type "news". BY_TIME sorts by "newest" and other
     * sorts by "toplike". offset may be null. The page's non-null quote IDs are made distinct and
     * gathered into one list, so each quoted reply is requested once, in a single detail call.
     */
    fun getForumArticleReplyListByArticleID(type: FeedType, id: String,
                                            sort: SortType, offset: String?, limit: String) =
            safeApiCall(
                    { api.getForumArticleReplyListByArticleID(
                            TokenManager.userID, TokenManager.token,
                            if (type == FeedType.FORUM) "forum" else "news", id,
                            if (sort == SortType.BY_TIME) "newest" else "toplike", offset, limit) },
                    "Get Forum Article ReplyList(articleId : $id)(v2)")
                    .toObservable()
                    .let { origin ->
                        // Load the quoted replies and copy their author and first content into each comment
                        return@let Observable.zip(origin,
                            origin.flatMap { Observable.fromIterable(it.list) }
                                    .filter { it.quote != null }
                                    .map { it.quote }
                                    .distinct()
                                    .map { it }
                                    .toList()
                                    .flatMapObservable { getForumArticleReplyDetailListByReplyID(type, it).toObservable() }
                                    .doOnError { it.printStackTrace() },
                            BiFunction<ForumArticleReplyEntry, ForumArticleReplyEntry, ForumArticleReplyEntry> { commentList, repliedList ->
                                for (content in commentList.list) {
                                    // firstOrNull leaves quoteAuthor and quoteContent untouched
                                    // when no returned detail has that replyID, and comments with
                                    // a null quote never match. If several details share an ID,
                                    // the first one wins.
                                    repliedList.list
                                            .firstOrNull { replyContent -> replyContent.replyID == content.quote }
                                            ?.let {
                                                content.quoteAuthor = it.author
                                                // Only the text of the first content item is copied
                                                // as the quote preview.
                                                content.quoteContent = it.content.first().content
                                            }
                                }
                                // The comment entry is changed in place and returned, and the
                                // detail list is dropped after the merge.
                                return@BiFunction commentList
                            })
                    }
                    .toRepoResponse()

    /**
     * Fetches the details of several replies in one request from a list of IDs. The reply-list
     * method calls it with the distinct quote IDs of a page.
     */
    fun getForumArticleReplyDetailListByReplyID(type: FeedType, id: List<String>) =
            safeApiCall(
                    { api.getForumArticleReplyDetailListByReplyID(
                            TokenManager.userID, TokenManager.token,
                            if (type == FeedType.FORUM) "forum" else "news", id) },
                    "Get Forum Article ReplyDetail List(Type : $type)(v2)")

    fun getForumArticleByArticleID(articleId: String) =
            safeApiCall(
                    { api.getForumArticleByArticleID(
                            TokenManager.userID, TokenManager.token, articleId) },
                    "Get Forum Article(articleId : $articleId)(v2)")

    /**
     * message, level and quote travel together in the request body, and quote may be null.
     */
    fun postReply(id: String, type: FeedType, message: List<ReplyContent>, level: Int, quote: String?) =
            safeApiCall(
                    call = { api.postReply(TokenManager.userID, TokenManager.token,
                            if (type == FeedType.FORUM) "forum" else "news", id,
                            ForumArticleReplyRequestModel(message, level, quote))
                    },
                    apiDesc = "Post comment to article($id)")
}
