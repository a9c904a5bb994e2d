/*
 * Notice kinds, each with an int code that the factory matches against the incoming type field.
 */
package net.telnorel.ns.entity

import com.google.gson.annotations.SerializedName

/**
 * SerializedName lets Gson map JSON values "0" to "6" to these constants.
 */
enum class NoticeType(val value: Int) {
    @SerializedName("0") NONE(0),
    @SerializedName("1") ARTICLE(1),
    @SerializedName("2") WEB_PAGE(2),
    @SerializedName("3") TOPIC(3),
    @SerializedName("4") MATCH(4),
    @SerializedName("5") REPLY(5),
    @SerializedName("6") FORUM_PAGE(6)
}
