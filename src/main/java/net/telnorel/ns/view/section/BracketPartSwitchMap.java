/*
 * Builds two lookup tables indexed by HeaderFooterAdapter.ItemType ordinal that number HEADER,
 * FOOTER, CONTENT and CONTENT_PLUS as 1 to 4.
 */
package net.telnorel.ns.view.section;

public final class BracketPartSwitchMap {
    /**
     * Sized by ItemType.values().length, so every ItemType ordinal is in range; a constant not set
     * below reads the int array default 0.
     */
    public static final int[] itemTypeMap;
    public static final int[] itemTypeMap2;

    static {
        int[] map = new int[HeaderFooterAdapter.ItemType.values().length];
        itemTypeMap = map;
        map[HeaderFooterAdapter.ItemType.HEADER.ordinal()] = 1;

        map = itemTypeMap;
        HeaderFooterAdapter.ItemType itemType = HeaderFooterAdapter.ItemType.FOOTER;
        map[itemType.ordinal()] = 2;

        map = itemTypeMap;
        itemType = HeaderFooterAdapter.ItemType.CONTENT;
        map[itemType.ordinal()] = 3;

        map = itemTypeMap;
        itemType = HeaderFooterAdapter.ItemType.CONTENT_PLUS;
        map[itemType.ordinal()] = 4;

        // itemTypeMap2 is a separate array holding the same four numbers, so a write to one table
        // leaves the other unchanged.
        map = new int[HeaderFooterAdapter.ItemType.values().length];
        itemTypeMap2 = map;
        map[HeaderFooterAdapter.ItemType.HEADER.ordinal()] = 1;

        map = itemTypeMap2;
        HeaderFooterAdapter.ItemType itemType2 = HeaderFooterAdapter.ItemType.FOOTER;
        map[itemType2.ordinal()] = 2;

        map = itemTypeMap2;
        itemType2 = HeaderFooterAdapter.ItemType.CONTENT;
        map[itemType2.ordinal()] = 3;

        map = itemTypeMap2;
        itemType2 = HeaderFooterAdapter.ItemType.CONTENT_PLUS;
        map[itemType2.ordinal()] = 4;
    }
}
