/*
 * Turns launch extras into either a banner destination or a fallback, and builds the
 * PendingIntents that notifications open. navigate passes a stored BannerEntry through, converts a
 * KeyNsNotification with toBannerEntry and drops a ReplyNsNotification. createPendingIntent
 * chooses by notification class and notice type whether LauncherActivity.createIntent gets a
 * BannerEntry.
 */
package net.telnorel.ns.view

import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.entity.KeyNsNotification
import net.telnorel.ns.entity.NoticeType
import net.telnorel.ns.entity.NsNotification
import net.telnorel.ns.entity.ReplyNsNotification

/**
 * 通知与 Banner 的导航逻辑
 */
object NotificationNavigator {

    /**
     * Created on first use, which happens only when an error message serializes a notification.
     */
    private val gson by lazy { Gson() }

    /**
     * 从 bundle 中取出 [BannerEntry] 或通知消息, 通知分为 [KeyNsNotification] 与 [ReplyNsNotification]
     * [KeyNsNotification] 带有跳转的 key 与 type, 视为一种可以访问的链接
     * [ReplyNsNotification] 是回复消息, 不予反馈客户端行为
     */
    fun navigate(bundle: Bundle?, navigatorCallback: NavigatorCallback) {
        if (bundle == null) {
            navigatorCallback.onFallback()
            return
        }

        // Only the first accepted key in the bundle's key set is handled, in the order of that
        // set, not the order of acceptedKeys.
        when (findNotificationKey(bundle)) {
            "param_banner_entry" -> {
                // LauncherActivity.launch/createIntent store null here when there is no banner: that
                // is the plain start.
                val bean = bundle.getParcelable<BannerEntry>("param_banner_entry") ?: return navigatorCallback.onFallback()
                navigatorCallback.onBannerEntry(bean)
            }
            "param_ns_notification" -> {
                // A value of any type other than the two listed, null included, leaves with
                // neither callback called.
                when (val bean = bundle.get("param_ns_notification")) {
                    is ReplyNsNotification -> return
                    is KeyNsNotification -> navigatorCallback.onBannerEntry(bean.toBannerEntry())
                }
            }
            else -> navigatorCallback.onFallback()
        }
    }

    private fun findNotificationKey(bundle: Bundle): String? {
        val acceptedKeys = listOf("param_banner_entry", "param_ns_notification")
        return bundle.keySet().firstOrNull { it in acceptedKeys }
    }

    /**
     * The request code is the notification's id: the system matches PendingIntents without
     * comparing extras, so each notification needs its own to keep its destination.
     */
    fun createPendingIntent(context: Context, data: NsNotification<*>): PendingIntent {
        val pendingIntent = when (data) {
            is KeyNsNotification -> {
                // Any type other than the five listed throws IllegalStateException with the
                // notification serialized to JSON.
                when (data.type) {
                    NoticeType.ARTICLE,
                    NoticeType.WEB_PAGE,
                    NoticeType.TOPIC,
                    NoticeType.MATCH -> {
                        val intent = LauncherActivity.createIntent(context, data.toBannerEntry())
                        // FLAG_IMMUTABLE keeps the intent's extras from being changed by whoever
                        // fires it.
                        PendingIntent.getActivity(context, data.id.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE)
                    }
                    // NONE opens the launcher with no BannerEntry, the same as a reply.
                    NoticeType.NONE -> {
                        val intent = LauncherActivity.createIntent(context)
                        PendingIntent.getActivity(context, data.id.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE)
                    }
                    else -> throw IllegalStateException("undefined data ${gson.toJson(data)}")
                }
            }
            is ReplyNsNotification -> {
                val intent = LauncherActivity.createIntent(context)
                PendingIntent.getActivity(context, data.id.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE)
            }
            else -> throw IllegalStateException("unexpected notification type ${gson.toJson(data)}")
        }
        return pendingIntent
    }

    /**
     * Maps name to title, content.key to articleID and image to imageURL, and keeps the notice
     * type.
     */
    private fun KeyNsNotification.toBannerEntry(): BannerEntry {
        return BannerEntry(
            title = name,
            articleID = content.key,
            imageURL = image,
            type = type)
    }

    /**
     * navigate calls at most one of these per call.
     */
    interface NavigatorCallback {

        fun onFallback()

        fun onBannerEntry(bannerEntry: BannerEntry)
    }
}
