/*
 * Checks a piece of text and reports the outcome as a VerificationResult.
 */
package net.telnorel.ns.view

interface Verification {
    fun verify(text: CharSequence): VerificationResult
}
