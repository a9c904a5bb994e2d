/*
 * Request body with the new name plus token and uid.
 */
package net.telnorel.ns.repository.remote.bean

data class UpdateNickNameRequestModel(
    val name: String,
    val token: String,
    val uid: String
)
