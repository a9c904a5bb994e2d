/*
 * Sport kinds. Gson reads the basketball and football strings as BASKETBALL and SOCCER.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName

enum class SportType {
    @SerializedName("basketball")
    BASKETBALL,
    @SerializedName("football")
    SOCCER
}
