package net.telnorel.ns.repository

/**
 * Error returned by a repository call: status code and message
 */
data class RepoError(val status: Int, val message: String)
