/*
 * Sealed outcome: success with data, failure with error code, or caught exception.
 */
package net.telnorel.ns.repository

sealed class Result<out T: Any> {
    data class Success<out T: Any>(val data: T): Result<T>()
    data class Fail(val errorCode: Int): Result<Nothing>()
    data class Error(val exception: Exception): Result<Nothing>()
}
