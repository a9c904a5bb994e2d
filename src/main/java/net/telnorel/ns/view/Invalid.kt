/*
 * A VerificationResult that holds a reason string and is compared by value, as a data class.
 */
package net.telnorel.ns.view

data class Invalid(val reason: String) : VerificationResult()
