package net.telnorel.app

/**
 * This is a single callback that receives the id of the clicked item.
 */
interface ItemClickCallback {
    fun onItemClicked(id: String)
}
