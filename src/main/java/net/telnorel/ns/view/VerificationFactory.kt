/*
 * Base class whose subclasses build UnlinkableVerification instances through the protected
 * createVerification.
 */
package net.telnorel.ns.view

import androidx.core.util.Supplier

open class VerificationFactory {

    /**
     * Returns a new instance on each call and forwards every argument by name.
     */
    protected fun createVerification(
        text: Supplier<CharSequence>,
        onSuccessfulAction: () -> Unit,
        onErrorAction: (CharSequence) -> Unit,
        verification: Verification,
        unlink: () -> Unit
    ): UnlinkableVerification {
        return UnlinkableVerification(
            text = text,
            onSuccessfulAction = onSuccessfulAction,
            onErrorAction = onErrorAction,
            verification = verification,
            unlink = unlink
        )
    }
}
