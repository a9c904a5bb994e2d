/*
 * Chooses the row layout, selection indicator and click flag for picker rows.
 */
package net.telnorel.ns.view.settings

enum class PickerTeamType {
    PICKER_TEAM_EAST,
    PICKER_TEAM_WEST,
    PICKER_PLAYER,
    SELECTION
}
