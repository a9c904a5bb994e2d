/*
 * Assigns each content kind a fixed integer code: text 1, image 2.
 */
package net.telnorel.app

enum class ContentType(val value: Int) {
    TEXT(1),
    IMAGE(2)
}
