package net.telnorel.ns.view

import androidx.core.util.Supplier

open class Validator(
    private val text: Supplier<CharSequence>,
    private val onSuccessfulAction: () -> Unit,
    private val onErrorAction: (CharSequence) -> Unit,
    private val verification: Verification
) {

    // Runs the verification on the current text and triggers the matching callback
    fun validate(): VerificationResult {
        // The text supplier is read again on every call, so the latest input is checked.
        val result = verification.verify(text.get())
        // Results other than Invalid and SuccessResult trigger no callback.
        when (result) {
            is Invalid -> onErrorAction(result.reason)
            is SuccessResult -> onSuccessfulAction()
        }
        // The result is returned after the callback so callers can also branch on it.
        return result
    }

    companion object
}
