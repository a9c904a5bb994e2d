/*
 * Builds one table indexed by StatListType ordinal that numbers STARTER, ROSTER, ROSTER_INJURY and
 * TOP_PLAYER as 1 to 4 in that order; TOP_PLAYER is 4 here but 2 in StatKindSwitchMap, and any
 * other constant reads 0.
 */
package net.telnorel.ns.view.statistic;

public final class StatKindOrderSwitchMap {
    public static final int[] statListTypeMap;

    static {
        int[] map = new int[StatListType.values().length];
        statListTypeMap = map;
        map[StatListType.STARTER.ordinal()] = 1;

        map = statListTypeMap;
        StatListType statListType = StatListType.ROSTER;
        map[statListType.ordinal()] = 2;

        map = statListTypeMap;
        statListType = StatListType.ROSTER_INJURY;
        map[statListType.ordinal()] = 3;

        map = statListTypeMap;
        statListType = StatListType.TOP_PLAYER;
        map[statListType.ordinal()] = 4;
    }
}
