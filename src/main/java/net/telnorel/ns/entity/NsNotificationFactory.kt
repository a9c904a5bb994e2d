/*
 * Turns push payloads into notification objects. The UMessage's custom text is parsed into JSON,
 * and its type field picks either REPLY or any other kind. Gson then reads the whole object into
 * ReplyNsNotification or KeyNsNotification.
 */
package net.telnorel.ns.entity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.umeng.message.entity.UMessage
import org.json.JSONException
import org.json.JSONObject

object NsNotificationFactory {
    /**
     * One shared Gson instance serves every create call.
     */
    private val gson = Gson()

    /**
     * Throws JSONException when the custom payload is not valid JSON.
     */
    @Throws(JSONException::class)
    fun create(uMessage: UMessage): NsNotification<*> {
        return create(JSONObject(uMessage.custom))
    }
    fun create(data: JSONObject): NsNotification<*> {
        // Each constant's code is compared as a string, so type "5" gives REPLY. A missing or
        // unknown type becomes NONE and takes the key branch.
        val type = NoticeType.values().firstOrNull { it.value.toString() == data.optString("type") } ?: NoticeType.NONE
        return when (type) {
            NoticeType.REPLY -> gson.fromJson<ReplyNsNotification>(data.toString(), object : TypeToken<ReplyNsNotification>() {

            }.type)
            else -> gson.fromJson<KeyNsNotification>(data.toString(), object : TypeToken<KeyNsNotification>() {

            }.type)!!
        }
    }
}
