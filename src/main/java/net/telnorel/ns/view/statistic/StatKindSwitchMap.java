/*
 * Builds one table indexed by StatListType ordinal that numbers STARTER, TOP_PLAYER, ROSTER and
 * ROSTER_INJURY as 1 to 4, so ROSTER reads 3 here but 2 in StatKindOrderSwitchMap; unset constants
 * read 0.
 */
package net.telnorel.ns.view.statistic;

public final class StatKindSwitchMap {
    public static final int[] statListTypeMap;

    static {
        int[] map = new int[StatListType.values().length];
        statListTypeMap = map;
        map[StatListType.STARTER.ordinal()] = 1;

        map = statListTypeMap;
        StatListType statListType = StatListType.TOP_PLAYER;
        map[statListType.ordinal()] = 2;

        map = statListTypeMap;
        statListType = StatListType.ROSTER;
        map[statListType.ordinal()] = 3;

        map = statListTypeMap;
        statListType = StatListType.ROSTER_INJURY;
        map[statListType.ordinal()] = 4;
    }
}
