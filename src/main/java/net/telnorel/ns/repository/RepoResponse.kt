package net.telnorel.ns.repository

/**
 * Response of a repository call, holding either data or an error
 */
data class RepoResponse<T>(val data: T?, val errObj: RepoError? = null) {

    /**
     * Calls success when data is non-null, otherwise onError if both it and errObj exist, and
     * returns this for chaining.
     */
    fun observe(success: (T) -> Unit, onError: ((RepoError) -> Unit)? = null): RepoResponse<T> {
        data?.let(success) ?: run {
            if(onError != null && errObj != null) {
                onError(errObj)
            }
        }
        return this
    }

    fun observe(success: (T) -> Unit): RepoResponse<T> = observe(success, null)
}
