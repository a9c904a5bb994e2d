/*
 * Throwable carrying a numeric status, so RepoResponse errors can travel through Observables.
 */
package net.telnorel.ns.repository.remote.bean

class RxException(val status: Int, message: String) : Throwable(message)
