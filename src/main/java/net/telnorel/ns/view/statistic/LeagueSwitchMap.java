/*
 * Builds two tables indexed by LeagueType ordinal in which only NBA is set, to 1; every other
 * league type reads 0, so a lookup separates NBA from the rest.
 */
package net.telnorel.ns.view.statistic;

import net.telnorel.app.LeagueType;

public final class LeagueSwitchMap {
    public static final int[] leagueTypeMap;
    public static final int[] leagueTypeMap2;

    static {
        int[] map = new int[LeagueType.values().length];
        leagueTypeMap = map;
        map[LeagueType.NBA.ordinal()] = 1;

        map = new int[LeagueType.values().length];
        leagueTypeMap2 = map;
        map[LeagueType.NBA.ordinal()] = 1;
    }
}
