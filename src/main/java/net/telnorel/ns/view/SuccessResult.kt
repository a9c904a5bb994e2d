/*
 * A single shared result meaning a verification passed, with no payload.
 */
package net.telnorel.ns.view

object SuccessResult : VerificationResult()
