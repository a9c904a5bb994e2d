/*
 * Holds the current user id and token for the whole process; reading either before update throws.
 */
package net.telnorel.ns.repository.remote

object TokenManager {
    lateinit var userID: String
    lateinit var token: String

    fun update(id: String, token: String) {
        this.userID = id
        this.token = token
    }
}
