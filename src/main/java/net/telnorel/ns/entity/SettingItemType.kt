/*
 * Lists the three row styles a settings item can use.
 */
package net.telnorel.ns.entity

enum class SettingItemType{
    NORMAL,
    NOARROW,
    TWOTEXTVIEW
}
