/*
 * Pairs an affiliateCode with a list of TokenModel entries.
 */
package net.telnorel.ns.repository.remote.bean

data class RegisterNotificationTokenRequestModel(val affiliateCode: String, val tokenList: List<TokenModel>)
