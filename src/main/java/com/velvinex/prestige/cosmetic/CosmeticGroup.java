package com.velvinex.prestige.cosmetic;

/**
 * Righe della GUI dei cosmetici: pagina (0-based), slot iniziale della riga,
 * tipo (statico o movimento) e chiave i18n del titolo.
 */
public enum CosmeticGroup {

    /**
     * rowStart steps by 9, one nine-slot row per group, so a page uses at most rows 9, 18 and 27.
     * Declaration order is the row order that groupsOnPage returns.
     */
    STATIC_1(0, 9,  false, "arcadia_prestige.gui.cosmetics.static1"),
    STATIC_2(0, 18, false, "arcadia_prestige.gui.cosmetics.static2"),
    STATIC_3(0, 27, false, "arcadia_prestige.gui.cosmetics.static3"),
    STATIC_4(1, 9,  false, "arcadia_prestige.gui.cosmetics.static4"),
    STATIC_5(1, 18, false, "arcadia_prestige.gui.cosmetics.static5"),
    STATIC_6(1, 27, false, "arcadia_prestige.gui.cosmetics.static6"),
    STATIC_7(2, 9,  false, "arcadia_prestige.gui.cosmetics.static7"),
    STATIC_8(2, 18, false, "arcadia_prestige.gui.cosmetics.static8"),
    MOVE_1(3,   9,                  true, "arcadia_prestige.gui.cosmetics.move1"),
    MOVE_2(3,   18,                 true, "arcadia_prestige.gui.cosmetics.move2"),
    MOVE_3(3,   27,                 true, "arcadia_prestige.gui.cosmetics.move3"),
    MOVE_4(4,   9,                  true, "arcadia_prestige.gui.cosmetics.move4"),
    MOVE_5(4,   18,                 true, "arcadia_prestige.gui.cosmetics.move5");

    /** Pagina (0-based) in cui vive la riga. */
    public final int page;
    /** Slot iniziale della riga nella pagina. */
    public final int rowStart;
    /** true per i gruppi di movimento. */
    public final boolean movement;
    /** Chiave i18n del titolo della riga, p. es. {@code arcadia_prestige.gui.cosmetics.static1} */
    public final String titleKey;

    CosmeticGroup(int page, int rowStart, boolean movement, String titleKey) {
        this.page     = page;
        this.rowStart = rowStart;
        this.movement = movement;
        this.titleKey = titleKey;
    }

    /** max-pagina 0-based di qualsiasi pagina. */
    public static int maxPage() {
        // The scan starts at 0, so the result is never negative, and any group added with a higher
        // page raises it automatically.
        int m = 0;
        for (CosmeticGroup g : values()) m = Math.max(m, g.page);
        return m;
    }
}
