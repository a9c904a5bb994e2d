package net.telnorel.app

/**
 * This is a single callback that receives a page name string.
 */
interface PageNameCallback {
    fun onPageNameSelected(name: String)
}
