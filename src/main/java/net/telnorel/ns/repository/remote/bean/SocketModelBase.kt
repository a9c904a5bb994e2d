/*
 * Base for socket messages. Gson maps the JSON Status key onto status, which otherwise stays -1.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName

open class SocketModelBase {
    @SerializedName("Status")
    val status: Int = -1
}
