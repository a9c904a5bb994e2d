/*
 * Sealed root of verification outcomes; Validator picks its callback by subtype.
 */
package net.telnorel.ns.view

sealed class VerificationResult
