/*
 * Enum with exactly two constants, SYSTEM and USER.
 */
package net.telnorel.ns.entity

enum class Role {
    SYSTEM, USER
}
