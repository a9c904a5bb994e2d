/*
 * Forwards page and event tracking to Umeng's MobclickAgent, logging each call first. Calls with
 * an empty name are skipped, and any exception is swallowed so tracking cannot break the caller.
 * The activity variants also pass the context to onResume and onPause, while the fragment variants
 * only mark the page start or end. Each start should be paired with a stop carrying the same name.
 */
package net.telnorel.app

import android.content.Context
import android.util.Log
import com.umeng.analytics.MobclickAgent
import net.telnorel.ns.repository.remote.TokenManager
import java.util.LinkedHashMap

object TrackingManager {

    //PAGE
    fun trackActivityStart(context: Context, pageName: String) {
        if (pageName != "") {
            try {
                Log.d("Tracking", "Activity Start - $pageName")
                MobclickAgent.onResume(context)
                MobclickAgent.onPageStart(pageName)
            } catch (e: Exception) {

            }
        }
    }

    fun trackActivityStop(context: Context, pageName: String) {
        if (pageName != "") {
            try {
                Log.d("Tracking", "Activity Stop - $pageName")
                MobclickAgent.onPause(context)
                MobclickAgent.onPageEnd(pageName)
            } catch (e: Exception) {

            }
        }
    }

    fun trackFragmentStart(pageName: String) {
        if (pageName != "") {
            try {
                Log.d("Tracking", "Fragment Start - $pageName")
                MobclickAgent.onPageStart(pageName)
            } catch (e: Exception) {

            }
        }
    }

    fun trackFragmentStop(pageName: String) {
        if (pageName != "") {
            try {
                Log.d("Tracking", "Fragment Stop - $pageName")
                MobclickAgent.onPageEnd(pageName)
            } catch (e: Exception) {

            }
        }
    }

    //EVENT
    fun trackEvent(context: Context, eventName: String, map: MutableMap<String, String>? = null) {
        if (eventName != "") {
            try {
                // A supplied map is modified in place, so the caller's map gains the user_id
                // entry. With no map, the event carries only user_id.
                val eventMap = map ?: LinkedHashMap()
                eventMap["user_id"] = TokenManager.userID
                Log.d("Tracking", "Event - $eventName \n ${eventMap}")
                // toMap hands Umeng a read-only copy, so later changes to eventMap do not affect
                // it.
                MobclickAgent.onEventObject(context, eventName, eventMap.toMap())
            } catch (e: Exception) {

            }
        }
    }
}
