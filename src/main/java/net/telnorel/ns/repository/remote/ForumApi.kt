/*
 * Retrofit declarations for forum articles and their replies: list, read, list replies, fetch
 * replies by id, and post a reply. The paths carry no leading slash, so Retrofit resolves them
 * against the base URL's path rather than the host root. MyForumApi implements this interface by
 * forwarding each call to another instance.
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

interface ForumApi {
    /**
     * get forum article list
     */
    @GET("v1/forum/{catagory}/0/{type}/articles")
    fun getForumArticleList(@Header("uid")uid:String,
                       @Header("token")token:String,
                       @Path("catagory") catagory:String,
                       @Path("type") type:String,
                       @Query("offset") offset:String,
                       @Query("limit") limit:String
                            ): Call<ForumArticleListResponseModel>


    /**
     * The article id is a path segment, so Retrofit URL-encodes characters such as a slash inside
     * it.
     */
    @GET("v1/forum/{articleId}")
    fun getForumArticleByArticleID(@Header("uid")uid:String,
            @Header("token")token:String,
            @Path("articleId") articleId:String
    ): Call<ForumArticleContentResponseModel>

    /**
     * A null offset drops the offset parameter from the query, while limit is always sent; the
     * path name paraentId must match its template placeholder exactly.
     */
    @GET("v2/{type}/{paraentId}/{sort}/replys")
    fun getForumArticleReplyListByArticleID(@Header("uid")uid:String,
            @Header("token")token:String,
            @Path("type") type:String,
            @Path("paraentId") paraentId:String,
            @Path("sort") sort:String,
            @Query("offset") offset:String?,
            @Query("limit") limit:String): Call<ForumArticleReplyListResponseModel>
    // get forum article reply detail list by replyID
    @GET("v2/{type}/reply/{replyIds}")
    fun getForumArticleReplyDetailListByReplyID(@Header("uid")uid:String,
                                            @Header("token")token:String,
                                            @Path("type") type:String,
                                            @Path("replyIds") replyIds:List<String>): Call<ForumArticleReplyListResponseModel>

    /**
     * Type and parent id select the target in the path, and the reply content travels as the body.
     */
    @POST("v2/{type}/{parentId}/reply")
    fun postReply(@Header("uid")uid:String,
                  @Header("token")token:String,
                  @Path("type") type:String,
                  @Path("parentId") parentId:String,
                  @Body body:ForumArticleReplyRequestModel): Call<ForumArticleReplyReponseModel>

}
