/*
 * Wraps another ForumApi and forwards every call to it, changing only the reply-id lookup, where
 * each id is enclosed in double quotes first. If no other string converter is installed, Retrofit
 * renders the quoted list through toString, so ids 12 and 34 reach the path as ["12", "34"],
 * percent-encoded.
 */
package net.telnorel.ns.repository.remote

import net.telnorel.ns.repository.remote.bean.ForumArticleContentResponseModel
import net.telnorel.ns.repository.remote.bean.ForumArticleListResponseModel
import net.telnorel.ns.repository.remote.bean.ForumArticleReplyListResponseModel
import net.telnorel.ns.repository.remote.bean.ForumArticleReplyReponseModel
import net.telnorel.ns.repository.remote.bean.ForumArticleReplyRequestModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Holds the ForumApi passed in as iForumApi and stands in for it; the Retrofit annotations
 * repeated on its overrides mirror the interface, and the request is still built by iForumApi.
 */
class MyForumApi(val iForumApi: ForumApi) : ForumApi {
    // wraps every reply id in double quotes before delegating
    override fun getForumArticleReplyDetailListByReplyID(
        uid: String,
        token: String,
        type: String,
        replyIds: List<String>
    ): Call<ForumArticleReplyListResponseModel> {
        // Sized to the input so the list never has to grow; an empty input yields an empty list,
        // and duplicates are kept in their order.
        val quotedIds = ArrayList<String>(replyIds.size)
        for (reID in replyIds) {
            // For example, 12 becomes "12", with the quote characters as part of the string.
            quotedIds.add("\""+reID+"\"")
        }
        // Only the quoted copy is forwarded, and the caller's list is left unmodified.
        return iForumApi.getForumArticleReplyDetailListByReplyID(uid , token , type , quotedIds)
    }
    @GET("v1/forum/{articleId}")
    override fun getForumArticleByArticleID(@Header("uid")uid:String,
                                   @Header("token")token:String,
                                   @Path("articleId") articleId:String): Call<ForumArticleContentResponseModel> {
        // Pure pass-through, like the list, reply-list and post methods below.
        return iForumApi.getForumArticleByArticleID(uid , token , articleId)
    }

    /**
     * get forum article list
     */
    @GET("v1/forum/{catagory}/0/{type}/articles")
    override fun getForumArticleList(@Header("uid")uid:String,
                            @Header("token")token:String,
                            @Path("catagory") catagory:String,
                            @Path("type") type:String,
                            @Query("offset") offset:String,
                            @Query("limit") limit:String
    ): Call<ForumArticleListResponseModel> {
        return iForumApi.getForumArticleList(uid , token , catagory , type , offset , limit)
    }


    @GET("v2/{type}/{paraentId}/{sort}/replys")
    override fun getForumArticleReplyListByArticleID(@Header("uid")uid:String,
                                                  @Header("token")token:String,
                                                  @Path("type") type:String,
                                                  @Path("paraentId") paraentId:String,
                                                  @Path("sort") sort:String,
                                                  @Query("offset") offset:String?,
                                                  @Query("limit") limit:String): Call<ForumArticleReplyListResponseModel> {

        // Forwards every argument unchanged, passing a null offset through as null.
        return iForumApi.getForumArticleReplyListByArticleID(uid , token,type,  paraentId,sort,offset,limit)

    }

    @POST("v2/{type}/{parentId}/reply")
    override fun postReply(@Header("uid")uid:String,
                  @Header("token")token:String,
                  @Path("type") type:String,
                  @Path("parentId") parentId:String,
                  @Body body:ForumArticleReplyRequestModel
    ): Call<ForumArticleReplyReponseModel> {
        return iForumApi.postReply(uid , token , type, parentId , body)
    }

}
