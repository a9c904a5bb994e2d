/*
 * Retrofit declarations for articles, their comments and replies, likes, banners and topic
 * columns. Reads mostly pass uid and token as headers, while writes and comment or reply listings
 * send a request model as the POST body. getArticleList fills entity_ids and league with defaults
 * when callers omit them, and Kotlin evaluates those defaults on each call. Every method returns
 * an unexecuted Call.
 */
package net.telnorel.ns.repository.remote

import net.telnorel.ns.repository.remote.bean.ArticleCommentListRequestModel
import net.telnorel.ns.repository.remote.bean.ArticleContentResponseModel
import net.telnorel.ns.repository.remote.bean.ArticleListResponseModel
import net.telnorel.ns.repository.remote.bean.BannerResponseModel
import net.telnorel.ns.repository.remote.bean.BooleanResponseModel
import net.telnorel.ns.repository.remote.bean.CommentListResponseModel
import net.telnorel.ns.repository.remote.bean.PostCommentRequestModel
import net.telnorel.ns.repository.remote.bean.PostReplyRequestModel
import net.telnorel.ns.repository.remote.bean.ReplyListRequestModel
import net.telnorel.ns.repository.remote.bean.TopCommentListResponseModel
import net.telnorel.ns.repository.remote.bean.TopicListResponseModel
import net.telnorel.ns.repository.remote.bean.UpdateLikeRequestModel
import net.telnorel.ns.repository.remote.bean.UpdateLikeResponseModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

//interface for article related operation
interface CMSApi {

    /**
     * 獲取新聞資訊
     */
    @GET("/v2/GetArticles")
    fun getArticleList(@Header("uid")uid:String,
                       @Header("token")token:String,
                       @Query("offset") offset:Int,
                       @Query("articleType") articleType:Int,
                       @Query("category") category:String,
                       @Query("entity_ids") entityIds:String = "[]",
                       @Query("league")league:String ="" ): Call<ArticleListResponseModel>

    /**
     * Pages through one column's articles; unlike getArticleList, the caller sets the page size
     * with limit as well as the offset.
     */
    @GET("/GetColumnArticles")
    fun getArticleListByTopic(@Header("uid")uid:String,
                        @Header("token")token:String,
                        @Query("column_id") columnId:Int,
                        @Query("limit") limit:Int,
                        @Query("offset") offset:Int): Call<ArticleListResponseModel>

    /**
     * The article id goes into the query string as text, so Retrofit URL-encodes it.
     */
    @GET("/v2/GetArticleDetail")
    fun getArticleContent(@Header("uid")uid:String,
                     @Header("token")token:String,
                     @Query("article_id") articleId:String): Call<ArticleContentResponseModel>

    /**
     * Unlike the other writes here, liking answers with its own response model rather than a
     * boolean result.
     */
    @POST("/Like")
    fun updateLikeState(@Body requestModel: UpdateLikeRequestModel): Call<UpdateLikeResponseModel>

    /**
     * Declares no header parameters, so the request model is the only per-call input.
     */
    @POST("/InsertCommentForArticle")
    fun postComment(@Body requestModel: PostCommentRequestModel): Call<BooleanResponseModel>


    /**
     * Same shape as postComment but aimed at a comment rather than an article; both answer with
     * BooleanResponseModel.
     */
    @POST("/InsertReplyForComment")
    fun postReply(@Body requestModel: PostReplyRequestModel): Call<BooleanResponseModel>

    /**
     * Get comment list of an article
     * @param requestModel [ArticleCommentListRequestModel]
     */
    @POST("/GetCommentsByArticle")
    fun getCommentListByTime(@Body requestModel: ArticleCommentListRequestModel): Call<CommentListResponseModel>

    /**
     * Takes the same request model as getCommentListByTime but answers with a different response
     * type, so the two results are not interchangeable.
     */
    @POST("/GetTopLikeCommentsByArticle")
    fun getCommentListByTop(@Body requestModel: ArticleCommentListRequestModel): Call<TopCommentListResponseModel>

    /**
     * Get reply list of a comment
     * @param requestModel [ReplyListRequestModel]
     */
    @POST("/GetReplysByComment")
    fun getReplyByComment(@Body requestModel: ReplyListRequestModel
    ):Call<CommentListResponseModel>

    /**
     * Get Banner list
     */
    @GET("/GetBanner")
    fun getBannerList(@Header("uid")uid:String,
                      @Header("token")token:String):
            Call<BannerResponseModel>
    /**
     * Get Topic list
     */
    @GET("/v2/{sportType}/columns")
    fun getTopicList(@Header("uid")uid:String,
                     @Header("token")token:String,
                     @Path("sportType") sportType:String):
            Call<TopicListResponseModel>
}
