/*
 * Groups the picker option lists for soccer teams, west teams, east teams and players.
 */
package net.telnorel.ns.entity

class FavoriteOptionList(var soccerTeamList: List<PickerEntry>, var westTeamList: List<PickerEntry>, var eastTeamList: List<PickerEntry>, var playerList:
List<PickerEntry>)
