/*
 * Builds one HTTP client and two Retrofit instances once, then creates every repository from
 * Retrofit-generated API proxies and exposes them on a single object. The first init block must
 * run before the second, because the repositories are created from retrofit and auRetrofit. All
 * requests share the client's JSON headers and logging. Only AURepo talks to the server URL, and
 * everything else goes to the environment URL.
 */
package net.telnorel.ns.repository

import net.telnorel.app.AppConfig
import net.telnorel.app.BuildConfig
import net.telnorel.ns.repository.remote.AUApi
import net.telnorel.ns.repository.remote.AccountApi
import net.telnorel.ns.repository.remote.CMSApi
import net.telnorel.ns.repository.remote.EntityApi
import net.telnorel.ns.repository.remote.ForumApi
import net.telnorel.ns.repository.remote.MatchApi
import net.telnorel.ns.repository.remote.MyForumApi
import net.telnorel.ns.repository.remote.MyStatApi
import net.telnorel.ns.repository.remote.StatApi
import net.telnorel.ns.repository.remote.SystemApi
import net.telnorel.ns.repository.remote.WechatApi

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Single entry point to access all different repositories in app
 */
object RepoCore {
    /**
     * Built with the environment base URL and an RxJava2 adapter, and every repository except
     * auRepo is created from it.
     */
    private val retrofit: Retrofit

    /**
     * Separate Retrofit for the AU API, with its own base URL and no call adapter
     */
    private val auRetrofit: Retrofit

    init {

        // One client is shared by both Retrofit instances, so the headers and logging below apply
        // to every request.
        val okHttpClient: OkHttpClient = OkHttpClient().newBuilder()
                .addInterceptor(object : Interceptor {
                    // Copies each outgoing request with JSON Content-Type and Accept headers added
                    // before passing it on.
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val request = chain.request()
                        val newRequest = request.newBuilder()
                                .addHeader("Content-Type", "application/json")
                                .addHeader("Accept", "application/json")
                                .build()
                        return chain.proceed(newRequest)
                    }
                })
                .addInterceptor(HttpLoggingInterceptor().apply {
                    // The build flag picks the level: BODY logs full request and response bodies,
                    // and NONE disables logging.
                    level = if (BuildConfig.IS_LOG_ENABLE) {
                        HttpLoggingInterceptor.Level.BODY
                    } else {
                        HttpLoggingInterceptor.Level.NONE
                    }
                })
                .build()

        retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(AppConfig.getEnvironmentUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

        auRetrofit = Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(AppConfig.getServerUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }

    val localStorageRepo: LocalStorageRepo

    val forumRepo: ForumRepo

    /**
     * These are declared var, so callers can swap these repositories after startup, unlike the two
     * val properties above.
     */
    var accountRepo: AccountRepo
    var cmsRepo: CMSRepo
    var matchRepo: MatchRepo
    var rosterRepo: RosterRepo
    var systemRepo: SystemRepo
    var statRepo: StatRepo

    var auRepo: AURepo
    var wechatRepo: WechatRepo

    /**
     * Runs after the first init block in source order, which guarantees that retrofit and
     * auRetrofit are already built here.
     */
    init {
        accountRepo = AccountRepo(retrofit.create(AccountApi::class.java))
        cmsRepo = CMSRepo(retrofit.create(CMSApi::class.java))
        matchRepo = MatchRepo(retrofit.create(MatchApi::class.java))
        rosterRepo = RosterRepo(retrofit.create(EntityApi::class.java))
        systemRepo = SystemRepo(retrofit.create(SystemApi::class.java))
        statRepo = StatRepo(MyStatApi(retrofit.create(StatApi::class.java)))

        auRepo = AURepo(auRetrofit.create(AUApi::class.java))
        wechatRepo = WechatRepo(retrofit.create(WechatApi::class.java))
        localStorageRepo = LocalStorageRepo()
        forumRepo = ForumRepo(MyForumApi(retrofit.create(ForumApi::class.java)))
    }
}
