/*
 * A single callback that a chat row's long press reports its message through.
 */
package net.telnorel.ns.view.match.detail

import net.telnorel.ns.entity.ChatMessage

interface ChatMessageReporter {
    fun reportMessage(message: ChatMessage)
}
