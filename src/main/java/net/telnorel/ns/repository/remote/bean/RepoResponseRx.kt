/*
 * Converts between RepoResponse and an RxJava Observable, carrying errors as RxException so that
 * status and message survive the trip both ways.
 */
package net.telnorel.ns.repository.remote.bean

import io.reactivex.Observable
import net.telnorel.ns.repository.RepoError
import net.telnorel.ns.repository.RepoResponse

fun <T> RepoResponse<T>.toObservable(): Observable<T> {
    return when {
        this.data != null -> Observable.just(this.data)
        this.errObj != null -> Observable.error {
            RxException(
                this.errObj.status,
                this.errObj.message
            )
        }
        else -> throw IllegalArgumentException("RepoResponse to Observable error")
    }
}

fun <T> Observable<T>.toRepoResponse(): RepoResponse<T> {
    var result: RepoResponse<T>? = null
    // The outcome is read synchronously. result is set only if the Observable emits or fails
    // before subscribe returns. An error that is not an RxException leaves it null, so the method
    // then throws.
    this.subscribe(
        {
            result = RepoResponse(data = it)
        }, {
            if (it is RxException) result = RepoResponse(data = null, errObj = RepoError(it.status, it.message ?: ""))
        }
    )
    return result ?: throw IllegalArgumentException("Observable to RepoResponse error")
}
