/*
 * Request fields: the Int values in entitys, plus token and uid strings.
 */
package net.telnorel.ns.repository.remote.bean

data class AddFavoriteEntityRequestModel(
    val entitys: List<Int>,
    val token: String,
    val uid: String
)
