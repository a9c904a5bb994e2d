/*
 * Builds eight lookup tables indexed by FIBA_GROUP ordinal, each giving the groups it lists their
 * own case numbers starting at 1 and leaving every other group at 0. The tables differ in which
 * groups they list and in the order the numbers are handed out, so one group can map to different
 * numbers in different tables: C is 3 in fibaGroupMap but 2 in fibaGroupMap7. All eight are filled
 * once in the static initializer, when the class is first initialized.
 */
package net.telnorel.ns.view.section;

import net.telnorel.ns.entity.FIBA_GROUP;

public final class FibaGroupSwitchMap {
    public static final int[] fibaGroupMap;
    public static final int[] fibaGroupMap2;
    public static final int[] fibaGroupMap3;
    public static final int[] fibaGroupMap4;
    public static final int[] fibaGroupMap5;
    public static final int[] fibaGroupMap6;
    public static final int[] fibaGroupMap7;
    public static final int[] fibaGroupMap8;

    static {
        // Each table is sized by FIBA_GROUP.values().length, so any constant's ordinal is in
        // range, even for groups that table never sets.
        int[] map = new int[FIBA_GROUP.values().length];
        fibaGroupMap = map;
        map[FIBA_GROUP.A.ordinal()] = 1;

        map = fibaGroupMap;
        FIBA_GROUP group = FIBA_GROUP.B;
        map[group.ordinal()] = 2;

        map = fibaGroupMap;
        group = FIBA_GROUP.C;
        map[group.ordinal()] = 3;

        map = fibaGroupMap;
        group = FIBA_GROUP.D;
        map[group.ordinal()] = 4;

        map = new int[FIBA_GROUP.values().length];
        fibaGroupMap2 = map;
        map[FIBA_GROUP.A.ordinal()] = 1;

        map = fibaGroupMap2;
        group = FIBA_GROUP.B;
        map[group.ordinal()] = 2;

        map = fibaGroupMap2;
        group = FIBA_GROUP.C;
        map[group.ordinal()] = 3;

        map = fibaGroupMap2;
        group = FIBA_GROUP.D;
        map[group.ordinal()] = 4;

        map = new int[FIBA_GROUP.values().length];
        fibaGroupMap3 = map;
        // fibaGroupMap3 and fibaGroupMap4 set only FINAL, to 1; looking up A, B, C, D or any other
        // group in them gives 0.
        map[FIBA_GROUP.FINAL.ordinal()] = 1;

        map = new int[FIBA_GROUP.values().length];
        fibaGroupMap4 = map;
        map[FIBA_GROUP.FINAL.ordinal()] = 1;

        map = new int[FIBA_GROUP.values().length];
        fibaGroupMap5 = map;
        map[FIBA_GROUP.FINAL.ordinal()] = 1;

        // fibaGroupMap5 and fibaGroupMap6 set seven groups with FINAL as 1 and then differ: B is 6
        // here but 3 in fibaGroupMap6, while AB and CD keep 4 and 5 in both.
        map = fibaGroupMap5;
        group = FIBA_GROUP.A;
        map[group.ordinal()] = 2;

        map = fibaGroupMap5;
        group = FIBA_GROUP.C;
        map[group.ordinal()] = 3;

        map = fibaGroupMap5;
        group = FIBA_GROUP.AB;
        map[group.ordinal()] = 4;

        map = fibaGroupMap5;
        group = FIBA_GROUP.CD;
        map[group.ordinal()] = 5;

        map = fibaGroupMap5;
        group = FIBA_GROUP.B;
        map[group.ordinal()] = 6;

        map = fibaGroupMap5;
        group = FIBA_GROUP.D;
        map[group.ordinal()] = 7;

        map = new int[FIBA_GROUP.values().length];
        fibaGroupMap6 = map;
        map[FIBA_GROUP.FINAL.ordinal()] = 1;

        map = fibaGroupMap6;
        group = FIBA_GROUP.A;
        map[group.ordinal()] = 2;

        map = fibaGroupMap6;
        group = FIBA_GROUP.B;
        map[group.ordinal()] = 3;

        map = fibaGroupMap6;
        group = FIBA_GROUP.AB;
        map[group.ordinal()] = 4;

        map = fibaGroupMap6;
        group = FIBA_GROUP.CD;
        map[group.ordinal()] = 5;

        map = fibaGroupMap6;
        group = FIBA_GROUP.C;
        map[group.ordinal()] = 6;

        map = fibaGroupMap6;
        group = FIBA_GROUP.D;
        map[group.ordinal()] = 7;

        map = new int[FIBA_GROUP.values().length];
        fibaGroupMap7 = map;
        // fibaGroupMap7 numbers A, C, B, D as 1 to 4, unlike the A, B, C, D order of fibaGroupMap,
        // fibaGroupMap2 and fibaGroupMap8.
        map[FIBA_GROUP.A.ordinal()] = 1;

        map = fibaGroupMap7;
        group = FIBA_GROUP.C;
        map[group.ordinal()] = 2;

        map = fibaGroupMap7;
        group = FIBA_GROUP.B;
        map[group.ordinal()] = 3;

        map = fibaGroupMap7;
        group = FIBA_GROUP.D;
        map[group.ordinal()] = 4;

        map = new int[FIBA_GROUP.values().length];
        fibaGroupMap8 = map;
        map[FIBA_GROUP.A.ordinal()] = 1;

        map = fibaGroupMap8;
        group = FIBA_GROUP.B;
        map[group.ordinal()] = 2;

        map = fibaGroupMap8;
        group = FIBA_GROUP.C;
        map[group.ordinal()] = 3;

        map = fibaGroupMap8;
        group = FIBA_GROUP.D;
        map[group.ordinal()] = 4;
    }
}
