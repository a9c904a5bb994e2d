/*
 * Wraps each content-service call (banners, article lists and content, topics, comments, replies
 * and likes) in safeApiCall with a readable label, passing the user ID and token from
 * TokenManager. Those credentials are read inside the lambda handed to safeApiCall, not when the
 * method is entered. Article lookups by entity first turn player and team IDs into entity IDs
 * through RepoCore.rosterRepo. They skip the network when nothing resolves. Comment and reply
 * calls build request-model objects instead of passing loose arguments.
 */
package net.telnorel.ns.repository

import net.telnorel.app.LeagueType
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.repository.remote.CMSApi
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.repository.remote.bean.ArticleCommentListRequestModel
import net.telnorel.ns.repository.remote.bean.PostCommentRequestModel
import net.telnorel.ns.repository.remote.bean.PostReplyRequestModel
import net.telnorel.ns.repository.remote.bean.ReplyListRequestModel
import net.telnorel.ns.repository.remote.bean.UpdateLikeRequestModel
import net.telnorel.ns.view.home.HomeTab

class CMSRepo(private var api: CMSApi) : BaseRepository() {

    fun getBannerList() = safeApiCall(
        { api.getBannerList(TokenManager.userID, TokenManager.token) },
        "Get Banner List"
    )

    fun getArticleContent(id: String) = safeApiCall(
        { api.getArticleContent(TokenManager.userID, TokenManager.token, id) },
        "Get Article Content (ID : $id) (v2)"
    )

    /**
     * Player IDs are resolved with the flag true and team IDs with false, and the results are
     * joined into one list. If both inputs are empty, or neither resolves to anything, an empty
     * RepoResponse is returned without calling the API. For example, teamIDs ["a"] that resolve to
     * no entity gives an empty result.
     */
    fun getArticleListByEntityID(
        league: LeagueType,
        playerIDs: List<String> = emptyList(),
        teamIDs: List<String> = emptyList(),
        offset: Int
    ): RepoResponse<List<ArticleEntry>> {
        val list = mutableListOf<String>()
        if (playerIDs.isNotEmpty())
            list.addAll(RepoCore.rosterRepo.findEntityIDs(league, playerIDs, true))
        if (teamIDs.isNotEmpty())
            list.addAll(RepoCore.rosterRepo.findEntityIDs(league, teamIDs, false))
        return if (list.isNotEmpty()) {
            safeApiCall(
                {
                    // The article type is fixed to HomeTab.LATEST.index. Only NBA maps to
                    // "basketball" and every other league maps to "football". The IDs are sent as
                    // list.toString(), which produces Kotlin's bracketed form, e.g. "[1, 2]".
                    api.getArticleList(
                        TokenManager.userID,
                        TokenManager.token,
                        offset,
                        HomeTab.LATEST.index,
                        if (league == LeagueType.NBA) "basketball" else "football",
                        list.toString()
                    )
                },
                "Get Article List (Entity : $list) (v2)"
            )
        } else
            RepoResponse(emptyList())
    }

    /**
     * A sportType of 0 means "basketball" and any other value means "football". The league string
     * goes in through a named argument, with no entity IDs.
     */
    fun getArticleListByLeague(league: String, sportType: Int,
                               offset: Int) = safeApiCall(
        {
            api.getArticleList(
                TokenManager.userID, TokenManager.token, offset,
                HomeTab.LATEST.index,
                if (sportType == 0) "basketball" else "football", league = league
            )
        },
        "Get Article List (League : $league) (v2)"
    )

    /**
     * topicID is converted with toInt() inside the block, so a non-numeric ID throws
     * NumberFormatException when the block runs.
     */
    fun getArticleListByTopicID(
        topicID: String,
        limit: Int,
        offset: Int
    ) = safeApiCall(
        { api.getArticleListByTopic(TokenManager.userID, TokenManager.token, topicID.toInt(), limit, offset) },
        "Get Article List (Topic: $topicID)"
    )

    /**
     * articleType takes the slot that the other list calls fill with HomeTab.LATEST.index, and no
     * league or entity filter is given.
     */
    fun getArticleListByType(articleType: Int,
                             sportType: Int,
                             offset: Int) = safeApiCall(
        {
            api.getArticleList(
                TokenManager.userID,
                TokenManager.token,
                offset,
                articleType,
                if (sportType == 0) "basketball" else "football"
            )
        },
        "Get Article List (Type : $articleType  ) (v2)"
    )

    /**
     * Uses the same sport mapping as the list calls, where 0 means "basketball" and anything else
     * means "football".
     */
    fun getTopicList(sportType: Int) = safeApiCall(
        { api.getTopicList(TokenManager.userID, TokenManager.token, if (sportType == 0) "basketball" else "football") },
        "Get Topic List"
    )

    //COMMENT
    fun getCommentListByTime(articleID: String) = safeApiCall(
        {
            // Uses the same fixed arguments 0, 1000, 0 as getCommentListByTop, so the two differ
            // only in the endpoint called.
            api.getCommentListByTime(
                ArticleCommentListRequestModel(
                    articleID,
                    0,
                    1000,
                    0,
                    TokenManager.token,
                    TokenManager.userID
                )
            )
        },
        "Get Comment list for Article($articleID) order by Time"
    )

    fun getCommentListByTop(articleID: String) = safeApiCall(
        {
            api.getCommentListByTop(
                ArticleCommentListRequestModel(
                    articleID,
                    0,
                    1000,
                    0,
                    TokenManager.token,
                    TokenManager.userID
                )
            )
        },
        "Get Comment list for Article($articleID) order by Top"
    )

    /**
     * The literal 0 sits between the article ID and the message in the request model.
     */
    fun postComment(articleID: String, message: String) = safeApiCall(
        {
            api.postComment(
                PostCommentRequestModel(
                    articleID,
                    0,
                    message,
                    TokenManager.token,
                    TokenManager.userID
                )
            )
        },
        "Post comment to article($articleID)"
    )

    //REPLY
    fun getReplyList(commentID: String) = safeApiCall(
        {
            // In this model the literal 0 comes before commentID, which is the reverse of the
            // comment-list model's argument order.
            api.getReplyByComment(
                ReplyListRequestModel(
                    0,
                    commentID,
                    1000,
                    0,
                    TokenManager.token,
                    TokenManager.userID
                )
            )
        },
        "Get Reply list for Comment($commentID)"
    )

    fun postReply(commentID: String, message: String) = safeApiCall(
        {
            api.postReply(
                PostReplyRequestModel(
                    0,
                    commentID,
                    message,
                    TokenManager.token,
                    TokenManager.userID
                )
            )
        },
        "Post comment to comment($commentID)"
    )

    /**
     * isLike true is sent as 0 and false as -1. type is passed through unchanged, and articleID
     * fills the same slot whatever type is given.
     */
    fun updateLike(articleID: String, type: Int, isLike: Boolean) = safeApiCall(
        {
            api.updateLikeState(
                UpdateLikeRequestModel(
                    if (isLike) 0 else -1, type,
                    articleID, TokenManager.token, TokenManager.userID
                )
            )
        },
        "Update like state for Article/Comment/Reply($articleID)"
    )
}
