/*
 * Reduces a verification response to its Data.hasAccount flag as the Boolean result.
 */
package net.telnorel.ns.repository.remote.bean

data class PhoneVerifiedResponseModel(
    val Data: VerifiedModel
) : ResponseModelBase<Boolean>() {
    override fun transform(): Boolean = Data.hasAccount
}
