/*
 * Registration credentials from the server; toTempAccount copies account, password, token and uid
 * in that order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TempAccount

data class FastUser(
    val account: String,
    val password: String,
    val token: String,
    val uid: String
) {
    fun toTempAccount(): TempAccount {
        return TempAccount(account, password, token, uid)
    }
}
