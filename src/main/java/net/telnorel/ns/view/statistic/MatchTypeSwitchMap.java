/*
 * Builds six lookup tables indexed by StatCategory ordinal, each numbering the same five
 * categories PLAYER_MATCH, PLAYER_PAGE_MATCH, NBA_TEAM_SEASON, FIBA_RANK and FOOTBALL_TEAM_SEASON
 * from 1 to 5. Tables 1, 3, 4 and 5 share one numbering, while tables 2 and 6 hand out the numbers
 * in other orders, so a case number only means something together with the table it came from. Any
 * StatCategory constant outside the five reads 0 in every table. All six arrays are filled once in
 * the static initializer.
 */
package net.telnorel.ns.view.statistic;

public final class MatchTypeSwitchMap {
    public static final int[] statCategoryMap;
    public static final int[] statCategoryMap2;
    public static final int[] statCategoryMap3;
    public static final int[] statCategoryMap4;
    public static final int[] statCategoryMap5;
    public static final int[] statCategoryMap6;

    static {
        // Sizing by StatCategory.values().length keeps every ordinal in range; unset entries keep
        // the int array default of 0.
        int[] map = new int[StatCategory.values().length];
        statCategoryMap = map;
        // PLAYER_MATCH is 1 in all six tables, the only category whose number never changes.
        map[StatCategory.PLAYER_MATCH.ordinal()] = 1;

        map = statCategoryMap;
        StatCategory statCategory = StatCategory.PLAYER_PAGE_MATCH;
        map[statCategory.ordinal()] = 2;

        map = statCategoryMap;
        statCategory = StatCategory.NBA_TEAM_SEASON;
        map[statCategory.ordinal()] = 3;

        map = statCategoryMap;
        statCategory = StatCategory.FIBA_RANK;
        map[statCategory.ordinal()] = 4;

        map = statCategoryMap;
        statCategory = StatCategory.FOOTBALL_TEAM_SEASON;
        map[statCategory.ordinal()] = 5;

        map = new int[StatCategory.values().length];
        statCategoryMap2 = map;
        map[StatCategory.PLAYER_MATCH.ordinal()] = 1;

        map = statCategoryMap2;
        statCategory = StatCategory.PLAYER_PAGE_MATCH;
        map[statCategory.ordinal()] = 2;

        // Here FOOTBALL_TEAM_SEASON moves up to 3, pushing NBA_TEAM_SEASON to 4 and FIBA_RANK to
        // 5, where statCategoryMap gives 3, 4 and 5 to NBA_TEAM_SEASON, FIBA_RANK and
        // FOOTBALL_TEAM_SEASON.
        map = statCategoryMap2;
        statCategory = StatCategory.FOOTBALL_TEAM_SEASON;
        map[statCategory.ordinal()] = 3;

        map = statCategoryMap2;
        statCategory = StatCategory.NBA_TEAM_SEASON;
        map[statCategory.ordinal()] = 4;

        map = statCategoryMap2;
        statCategory = StatCategory.FIBA_RANK;
        map[statCategory.ordinal()] = 5;

        // statCategoryMap3, statCategoryMap4 and statCategoryMap5 repeat the numbering of
        // statCategoryMap entry for entry.
        map = new int[StatCategory.values().length];
        statCategoryMap3 = map;
        map[StatCategory.PLAYER_MATCH.ordinal()] = 1;

        map = statCategoryMap3;
        statCategory = StatCategory.PLAYER_PAGE_MATCH;
        map[statCategory.ordinal()] = 2;

        map = statCategoryMap3;
        statCategory = StatCategory.NBA_TEAM_SEASON;
        map[statCategory.ordinal()] = 3;

        map = statCategoryMap3;
        statCategory = StatCategory.FIBA_RANK;
        map[statCategory.ordinal()] = 4;

        map = statCategoryMap3;
        statCategory = StatCategory.FOOTBALL_TEAM_SEASON;
        map[statCategory.ordinal()] = 5;

        map = new int[StatCategory.values().length];
        statCategoryMap4 = map;
        map[StatCategory.PLAYER_MATCH.ordinal()] = 1;

        map = statCategoryMap4;
        statCategory = StatCategory.PLAYER_PAGE_MATCH;
        map[statCategory.ordinal()] = 2;

        map = statCategoryMap4;
        statCategory = StatCategory.NBA_TEAM_SEASON;
        map[statCategory.ordinal()] = 3;

        map = statCategoryMap4;
        statCategory = StatCategory.FIBA_RANK;
        map[statCategory.ordinal()] = 4;

        map = statCategoryMap4;
        statCategory = StatCategory.FOOTBALL_TEAM_SEASON;
        map[statCategory.ordinal()] = 5;

        map = new int[StatCategory.values().length];
        statCategoryMap5 = map;
        map[StatCategory.PLAYER_MATCH.ordinal()] = 1;

        map = statCategoryMap5;
        statCategory = StatCategory.PLAYER_PAGE_MATCH;
        map[statCategory.ordinal()] = 2;

        map = statCategoryMap5;
        statCategory = StatCategory.NBA_TEAM_SEASON;
        map[statCategory.ordinal()] = 3;

        map = statCategoryMap5;
        statCategory = StatCategory.FIBA_RANK;
        map[statCategory.ordinal()] = 4;

        map = statCategoryMap5;
        statCategory = StatCategory.FOOTBALL_TEAM_SEASON;
        map[statCategory.ordinal()] = 5;

        map = new int[StatCategory.values().length];
        statCategoryMap6 = map;
        map[StatCategory.PLAYER_MATCH.ordinal()] = 1;

        // statCategoryMap6 moves PLAYER_PAGE_MATCH to the last number, 5, so NBA_TEAM_SEASON,
        // FIBA_RANK and FOOTBALL_TEAM_SEASON each move down one, to 2, 3 and 4.
        map = statCategoryMap6;
        statCategory = StatCategory.NBA_TEAM_SEASON;
        map[statCategory.ordinal()] = 2;

        map = statCategoryMap6;
        statCategory = StatCategory.FIBA_RANK;
        map[statCategory.ordinal()] = 3;

        map = statCategoryMap6;
        statCategory = StatCategory.FOOTBALL_TEAM_SEASON;
        map[statCategory.ordinal()] = 4;

        map = statCategoryMap6;
        statCategory = StatCategory.PLAYER_PAGE_MATCH;
        map[statCategory.ordinal()] = 5;
    }
}
