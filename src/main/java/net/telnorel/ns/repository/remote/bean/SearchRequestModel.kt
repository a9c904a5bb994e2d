/*
 * Search request holding the query text q with token and uid fields.
 */
package net.telnorel.ns.repository.remote.bean

data class SearchRequestModel(
    val q: String,
    val token: String,
    val uid: String
)
