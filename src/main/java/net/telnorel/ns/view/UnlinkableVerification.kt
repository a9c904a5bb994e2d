/*
 * A Validator built from the given text supplier, verification, and success and error callbacks,
 * each passed through by name.
 */
package net.telnorel.ns.view

import androidx.core.util.Supplier

class UnlinkableVerification constructor(
    text: Supplier<CharSequence>,
    onSuccessfulAction: () -> Unit,
    onErrorAction: (CharSequence) -> Unit,
    verification: Verification,
    unlink: () -> Unit
) : Validator(
    text = text,
    verification = verification,
    onSuccessfulAction = onSuccessfulAction,
    onErrorAction = onErrorAction
)
