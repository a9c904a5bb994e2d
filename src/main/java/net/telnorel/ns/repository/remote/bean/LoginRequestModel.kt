/*
 * Login request body in which secret is optional because it has a default value.
 */
package net.telnorel.ns.repository.remote.bean

data class LoginRequestModel(
    val account: String,
    val password: String,
    val type: Int,
    val secret: String = ""
)
