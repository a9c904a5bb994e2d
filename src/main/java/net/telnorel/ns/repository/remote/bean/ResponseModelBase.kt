/*
 * Base for remote responses: a status, an error message and a transform into domain values.
 */
package net.telnorel.ns.repository.remote.bean

import java.text.ParseException

abstract class ResponseModelBase<T> {
    var Status: Int = -1

    var ErrMsg: String = ""

    @Throws(ParseException::class)
    abstract fun transform(): T?
}
