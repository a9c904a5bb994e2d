/*
 * Reads the inherited Status: 1 gives true, and any other value gives null rather than false.
 */
package net.telnorel.ns.repository.remote.bean

class BooleanResponseModel: ResponseModelBase<Boolean>() {
    override fun toString(): String {
        return "Boolean (${Status == 1})"
    }

    override fun transform(): Boolean? {
        return if (Status == 1) true else null
    }
}
