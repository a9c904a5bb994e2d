/*
 * Carries the account, password and integer type sent or received for login.
 */
package net.telnorel.ns.repository.remote.bean

data class OTPLoginModel(
    val account:String,
    val password:String,
    val type:Int
)
