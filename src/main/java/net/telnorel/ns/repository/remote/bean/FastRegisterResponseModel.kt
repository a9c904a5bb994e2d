/*
 * Unwraps a fast-registration response into a TempAccount built from the returned user.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TempAccount

data class FastRegisterResponseModel(val Data: FastUser) : ResponseModelBase<TempAccount>() {
    override fun transform(): TempAccount {
        return Data.toTempAccount()
    }
}
