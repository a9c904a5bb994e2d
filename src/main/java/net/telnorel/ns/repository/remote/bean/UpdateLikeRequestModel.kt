/*
 * Request body for changing a like, carrying the target id, goal type, token and uid.
 */
package net.telnorel.ns.repository.remote.bean

data class UpdateLikeRequestModel(
    val be_like: Int,
    val goal_type : Int,
    val id: String,
    val token : String,
    val uid : String
)
