/*
 * Bean carrying a single hasAccount flag for the remote repository layer.
 */
package net.telnorel.ns.repository.remote.bean

data class VerifiedModel(
    val hasAccount: Boolean
)
