/*
 * Two sort orders for lists, one labelled by top and one by time.
 */
package net.telnorel.ns.view.article

enum class SortType {
    BY_TOP,
    BY_TIME
}
