/*
 * Holds the fixed cosmetic catalog and answers lookups over it. ALL is built first through the e
 * helpers, and each entry carries an id, a group, a tier, an integer weight and an icon supplier.
 * Static initialization then derives, in declaration order, the companion table, an id index, a
 * per-group index and the id list, and none of them change after class loading. Id lookups try the
 * exact string and then its lower-case form, and they return null rather than throwing for unknown
 * ids. Page queries walk CosmeticGroup in ordinal order, so a page's GUI rows come out in enum
 * order.
 */
package com.velvinex.prestige.cosmetic;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Catalogo statico dei cosmetici — solo dati, nessun I/O.
 *
 * <p>Prefisso dei permessi dei cosmetici: {@code arcadia.cosmetic.}
 */
public final class CosmeticEffects {

    /**
     * Private constructor: the class holds only static data and lookups, so it is never
     * instantiated.
     */
    private CosmeticEffects() {}

    /** Prefisso dei permessi dei cosmetici. */
    public static final String PERMISSION_PREFIX = "arcadia.cosmetic.";

    /* ===================================================================== *
     *  CATALOG (formato: id, group, tier, weight, icon)
     * ===================================================================== */
    public static final List<CosmeticEffect> ALL = List.of(

            /* ---------------- STATIC_1 (pagina 0) ------------------ */
            e("orbit",      CosmeticGroup.STATIC_1, CosmeticTier.VIP,      9,  Items.END_ROD                 ),
            e("aura",       CosmeticGroup.STATIC_1, CosmeticTier.VIP_PLUS, 14, Items.SOUL_LANTERN            ),
            e("wings",      CosmeticGroup.STATIC_1, CosmeticTier.VIP_PLUS, 42, Items.DRAGON_HEAD             ),
            e("storm",      CosmeticGroup.STATIC_1, CosmeticTier.FOUNDER,  16, Items.LIGHTNING_ROD           ),
            e("platform",   CosmeticGroup.STATIC_1, CosmeticTier.FOUNDER,  57, Items.GOLD_BLOCK              ),

            /* ---------------- STATIC_2 (pagina 0) ------------------ */
            e("snow",       CosmeticGroup.STATIC_2, CosmeticTier.VIP,      9,  Items.SNOWBALL                ),
            e("void",       CosmeticGroup.STATIC_2, CosmeticTier.VIP_PLUS, 36, Items.ENDER_PEARL             ),
            e("dragon",     CosmeticGroup.STATIC_2, CosmeticTier.VIP_PLUS, 15, Items.DRAGON_BREATH           ),
            e("helix",      CosmeticGroup.STATIC_2, CosmeticTier.FOUNDER,  59, Items.AMETHYST_SHARD          ),
            e("meteor",     CosmeticGroup.STATIC_2, CosmeticTier.FOUNDER,  5,  Items.FIRE_CHARGE             ),

            /* ---------------- STATIC_3 (pagina 0) ------------------ */
            e("comet",      CosmeticGroup.STATIC_3, CosmeticTier.VIP,      19, Items.SNOWBALL                ),
            e("pulsar",     CosmeticGroup.STATIC_3, CosmeticTier.VIP_PLUS, 38, arcadiaStar()                ),
            e("binary",     CosmeticGroup.STATIC_3, CosmeticTier.VIP_PLUS, 18, Items.BLAZE_ROD              ),
            e("nova",       CosmeticGroup.STATIC_3, CosmeticTier.FOUNDER,  38, Items.FIRE_CHARGE            ),
            e("galaxy",     CosmeticGroup.STATIC_3, CosmeticTier.FOUNDER,  60, Items.AMETHYST_SHARD         ),

            /* ---------------- STATIC_4 (pagina 1) ----------------- */
            e("frost",      CosmeticGroup.STATIC_4, CosmeticTier.VIP,      32, Items.BLUE_ICE                ),
            e("arcane",     CosmeticGroup.STATIC_4, CosmeticTier.VIP_PLUS, 56, Items.ENCHANTING_TABLE        ),
            e("lotus",      CosmeticGroup.STATIC_4, CosmeticTier.VIP_PLUS, 51, Items.PINK_PETALS             ),
            e("eclipse",    CosmeticGroup.STATIC_4, CosmeticTier.MVP,      47, Items.ECHO_SHARD              ),
            e("prism",      CosmeticGroup.STATIC_4, CosmeticTier.MVP,      73, Items.TINTED_GLASS            ),

            /* ---------------- STATIC_5 (pagina 1) ------------------ */
            e("firefly",    CosmeticGroup.STATIC_5, CosmeticTier.VIP,      10, Items.GLOW_BERRIES            ),
            e("ember",      CosmeticGroup.STATIC_5, CosmeticTier.VIP,      14, Items.CHARCOAL                ),
            e("crystal",    CosmeticGroup.STATIC_5, CosmeticTier.VIP_PLUS, 30, Items.AMETHYST_CLUSTER        ),
            e("tide",       CosmeticGroup.STATIC_5, CosmeticTier.VIP_PLUS, 34, Items.HEART_OF_THE_SEA         ),
            e("sanctum",    CosmeticGroup.STATIC_5, CosmeticTier.MVP,      54, Items.GOLDEN_APPLE            ),

            /* ---------------- STATIC_6 (pagina 1) ------------------ */
            e("vortex",     CosmeticGroup.STATIC_6, CosmeticTier.MVP,      40, Items.ENDER_EYE               ),
            e("beacon",     CosmeticGroup.STATIC_6, CosmeticTier.MVP,      36, Items.BEACON                  ),
            e("abyss",      CosmeticGroup.STATIC_6, CosmeticTier.FOUNDER,  44, Items.SCULK_CATALYST          ),
            e("aurora",     CosmeticGroup.STATIC_6, CosmeticTier.FOUNDER,  66, Items.LIGHT_BLUE_STAINED_GLASS),
            e("seraph",     CosmeticGroup.STATIC_6, CosmeticTier.FOUNDER,  62, Items.TOTEM_OF_UNDYING       ),

            /* ---------------- STATIC_7 (pagina 2) ----------------- */
            e("grimoire",   CosmeticGroup.STATIC_7, CosmeticTier.VIP,      12, Items.BOOKSHELF               ),
            e("harvest",    CosmeticGroup.STATIC_7, CosmeticTier.VIP,      18, Items.WHEAT                   ),
            e("forge",      CosmeticGroup.STATIC_7, CosmeticTier.VIP_PLUS, 22, Items.ANVIL                  ),
            e("hoard",      CosmeticGroup.STATIC_7, CosmeticTier.MVP,      26, Items.GOLD_INGOT              ),
            e("arsenal",    CosmeticGroup.STATIC_7, CosmeticTier.MVP,      20, Items.NETHERITE_SWORD         ),

            /* ---------------- STATIC_8 (pagina 2) ----------------- */
            e("apiary",     CosmeticGroup.STATIC_8, CosmeticTier.VIP,      16, Items.HONEYCOMB               ),
            e("obelisk",    CosmeticGroup.STATIC_8, CosmeticTier.VIP_PLUS, 24, Items.CHISELED_STONE_BRICKS   ),
            e("orrery",     CosmeticGroup.STATIC_8, CosmeticTier.FOUNDER,  34, Items.CLOCK                   ),
            e("sentinels",  CosmeticGroup.STATIC_8, CosmeticTier.FOUNDER,  28, Items.CRYING_OBSIDIAN         ),
            e("regalia",    CosmeticGroup.STATIC_8, CosmeticTier.FOUNDER,  30, Items.GOLDEN_HELMET           ),

            /* ---------------- MOVE_1 (pagina 3) --------------------- */
            e("trail",      CosmeticGroup.MOVE_1,   CosmeticTier.VIP,      44, Items.LIME_DYE                ),
            e("hearts",     CosmeticGroup.MOVE_1,   CosmeticTier.VIP,      2,  Items.RED_DYE                 ),
            e("enchant",    CosmeticGroup.MOVE_1,   CosmeticTier.VIP_PLUS, 6,  Items.ENCHANTED_BOOK          ),
            e("flame",      CosmeticGroup.MOVE_1,   CosmeticTier.VIP_PLUS, 9,  Items.BLAZE_POWDER           ),
            e("stars",      CosmeticGroup.MOVE_1,   CosmeticTier.FOUNDER,  12, Items.END_CRYSTAL             ),

            /* ---------------- MOVE_2 (pagina 3) --------------------------- */
            e("bubble",     CosmeticGroup.MOVE_2,   CosmeticTier.VIP,      2,  Items.WATER_BUCKET            ),
            e("ghost",      CosmeticGroup.MOVE_2,   CosmeticTier.VIP,      8,  Items.SOUL_LANTERN            ),
            e("sakura",     CosmeticGroup.MOVE_2,   CosmeticTier.VIP_PLUS, 3,  Items.PINK_DYE                ),
            e("shockwave",  CosmeticGroup.MOVE_2,   CosmeticTier.VIP_PLUS, 28, Items.LIGHTNING_ROD           ),
            e("rainbow",    CosmeticGroup.MOVE_2,   CosmeticTier.FOUNDER,  144,Items.PRISMARINE_CRYSTALS     ),

            /* ---------------- MOVE_3 (pagina 3) ---------------------- */
            e("bloom",      CosmeticGroup.MOVE_3,    CosmeticTier.VIP,     4,  Items.OXEYE_DAISY             ),
            e("runes",      CosmeticGroup.MOVE_3,    CosmeticTier.VIP,     3,  Items.WRITABLE_BOOK           ),
            e("tempest",    CosmeticGroup.MOVE_3,    CosmeticTier.VIP_PLUS,12, Items.FEATHER                 ),
            e("phoenix",    CosmeticGroup.MOVE_3,    CosmeticTier.VIP_PLUS,24, Items.PHANTOM_MEMBRANE        ),
            e("inferno",    CosmeticGroup.MOVE_3,    CosmeticTier.MVP,    15, Items.MAGMA_CREAM              ),

            /* ---------------- MOVE_4 (pagina 4) -------------------------- */
            e("dash",       CosmeticGroup.MOVE_4,    CosmeticTier.VIP,     45, Items.SUGAR                   ),
            e("dust",       CosmeticGroup.MOVE_4,    CosmeticTier.VIP,     7,  Items.SAND                    ),
            e("windrun",    CosmeticGroup.MOVE_4,    CosmeticTier.VIP,     13, Items.ELYTRA                  ),
            e("frostpath",  CosmeticGroup.MOVE_4,    CosmeticTier.VIP_PLUS,16, Items.POWDER_SNOW_BUCKET      ),
            e("thunderstep",CosmeticGroup.MOVE_4,    CosmeticTier.VIP_PLUS,18, Items.COPPER_INGOT            ),

            /* ---------------- MOVE_5 (pagina 4) ------------------------- */
            e("magma",      CosmeticGroup.MOVE_5,    CosmeticTier.VIP_PLUS,17, Items.MAGMA_BLOCK             ),
            e("stardust",   CosmeticGroup.MOVE_5,    CosmeticTier.MVP,     30, Items.NETHER_STAR             ),
            e("venom",      CosmeticGroup.MOVE_5,    CosmeticTier.MVP,     20, Items.FERMENTED_SPIDER_EYE    ),
            e("spectre",    CosmeticGroup.MOVE_5,    CosmeticTier.FOUNDER, 34, Items.SKELETON_SKULL           ),
            e("celestial",  CosmeticGroup.MOVE_5,    CosmeticTier.FOUNDER, 46, Items.SPYGLASS                 )
    );

    /* -------------------- ACCESSORI CONDIVISI -------------------------- */

    /**
     * Stella Arcadia di arcadia-lib se disponibile, altrimenti nether_star.
     * Risolta in modo lazy, alla prima richiesta dell'icona.
     */
    private static java.util.function.Supplier<Item> arcadiaStar() {
        // The icon stays a supplier, so the library item is looked up only when get is called, not
        // while ALL is being built during class initialization. Each get repeats the try, so the
        // fallback is decided on every call.
        return () -> {
            // Catching Throwable rather than Exception also covers linkage errors such as
            // NoClassDefFoundError when the library classes are absent. It also covers any failure
            // thrown by get, and in every such case the nether star is returned.
            try { return com.velvinex.lib.LibModItems.ARCADIA_STAR.get(); }
            catch (Throwable ignored) { return Items.NETHER_STAR; }
        };
    }

    /* -------------------- COMPANION VISUALS ---------------------------- */
    /**
     * Companion visivi per cosmetico ({@code CosmeticCompanion}).
     * Chiavi = id del cosmetico nel catalogo.
     */
    private static final Map<String, CosmeticCompanion> COMPANIONS = buildCompanions();

    /* -------------------- INVERSI LOOKUPS ------------------------------ */

    private static final Map<String, CosmeticEffect> BY_ID = buildIndex();
    /**
     * BY_ID and this map are both built by iterating ALL, so they must stay declared after it.
     * Static fields initialize in textual order, and an earlier position would make the builders
     * iterate a null list.
     */
    private static final Map<CosmeticGroup, List<CosmeticEffect>> BY_GROUP = buildGroups();

    /**
     * Tutti gli id del catalogo, in ordine di catalogo.
     */
    public static final List<String> ALL_IDS =
            ALL.stream().map(CosmeticEffect::id).toList();

    /**
     * Costruisce un companion: forma, numero, scala, rotazione, raggio,
     * altezza e velocità del ciclo, con un item per ogni parte.
     */
    private static CosmeticCompanion c(CosmeticCompanion.Shape shape, int count,
                                       float scale, float spinPerTick,
                                       double radius, double height,
                                       double cycleSpeed, Item... parts) {
        // Each item becomes a supplier that creates a fresh ItemStack on every get, so one caller
        // changing a stack does not affect the next; the list is presized to the varargs length.
        var stacks = new java.util.ArrayList<java.util.function.Supplier<ItemStack>>(parts.length);
        // The enhanced-for variable is effectively final in each iteration, which lets every
        // lambda capture its own item.
        for (Item p : parts) stacks.add(() -> new ItemStack(p));
        // Count and the number of items are passed independently: regalia asks for 6 with four
        // items, and sentinels asks for 2 with one.
        return new CosmeticCompanion(shape, count, scale, spinPerTick,
                radius, height, cycleSpeed, stacks);
    }

    /**
     * Only twelve catalog ids get a companion, all from static groups. Every other id, including
     * every movement cosmetic, has no entry, and companionOf returns null for it.
     */
    private static Map<String, CosmeticCompanion> buildCompanions() {
        Map<String, CosmeticCompanion> m = new LinkedHashMap<>();
        // Short local aliases keep the put rows aligned; COMET and METEOR are used once each and
        // are written in full.
        final var orbit = CosmeticCompanion.Shape.ORBIT;
        final var orrery = CosmeticCompanion.Shape.ORRERY;
        final var column = CosmeticCompanion.Shape.COLUMN;
        final var shoulder = CosmeticCompanion.Shape.SHOULDER;
        final var swarm = CosmeticCompanion.Shape.SWARM;
        final var pendulum = CosmeticCompanion.Shape.PENDULUM;
        final var spiral = CosmeticCompanion.Shape.SPIRAL;

        /* ---- STATIC_3 / STATIC_2 ---- */
        m.put("comet",      c(CosmeticCompanion.Shape.COMET, 1, 0.22f, 3.5f, 1.45, 0.9, 0.09, Items.MAGMA_BLOCK        ));
        // Meteor passes zero radius, height and cycle speed, so only its shape, count, scale and
        // spin carry non-zero values.
        m.put("meteor",     c(CosmeticCompanion.Shape.METEOR,        3, 0.22f, 3.5f, 0,    0,   0,      Items.NETHERRACK       ));
        /* ---- STATIC_7 ---- */
        m.put("grimoire",   c(orbit,   3, 0.30f, 5.0f, 0.95, 1.5, 0.07, Items.ENCHANTED_BOOK, Items.BOOK, Items.WRITABLE_BOOK));
        m.put("harvest",    c(spiral,    4, 0.26f, 2.5f, 1.05, 0.2, 0.011,   Items.PUMPKIN, Items.MELON, Items.HAY_BLOCK, Items.CARVED_PUMPKIN));
        m.put("forge",      c(orbit,   3, 0.24f, 4.0f, 1.15, 1.35,0.05, Items.ANVIL, Items.IRON_BLOCK, Items.BLAST_FURNACE));
        m.put("hoard",      c(orbit,   4, 0.24f, 2.5f, 1.30, 0.55,0.04, Items.GOLD_BLOCK, Items.EMERALD_BLOCK, Items.DIAMOND_BLOCK, Items.LAPIS_BLOCK));
        m.put("arsenal",    c(pendulum, 4, 0.38f, 6.0f, 1.25, 1.25,0.06,Items.NETHERITE_SWORD,Items.NETHERITE_AXE, Items.TRIDENT, Items.SHIELD));
        /* ---- STATIC_8 ---- */
        m.put("apiary",    c(swarm,   5, 0.26f, 8.0f, 1.05, 1.3, 0.11, Items.HONEYCOMB, Items.HONEY_BOTTLE, Items.HONEYCOMB_BLOCK));
        // Obelisk lists CHISELED_STONE_BRICKS three times; duplicate items are allowed, and each
        // position gets its own supplier.
        m.put("obelisk",   c(column, 4, 0.22f, 1.2f, 0.05, 2.3, 0.02, Items.CHISELED_STONE_BRICKS, Items.CHISELED_STONE_BRICKS, Items.AMETHYST_BLOCK, Items.CHISELED_STONE_BRICKS));
        m.put("orrery",   c(orrery,4, 0.22f, 1.5f, 1.35, 2.2, 0.035,Items.GLOWSTONE, Items.LAPIS_BLOCK, Items.REDSTONE_BLOCK, Items.EMERALD_BLOCK));
        // Sentinels uses a cycle speed of 0.0 and regalia a spin of 0.0f; zero values go into the
        // companion unchanged.
        m.put("sentinels",  c(shoulder,2, 0.26f, 2.0f, 0.62, 1.55,0.0,  Items.CRYING_OBSIDIAN));
        m.put("regalia",    c(orbit,   6, 0.16f, 0.0f, 0.55, 2.3, 0.03, Items.GOLD_BLOCK, Items.DIAMOND_BLOCK, Items.GOLD_BLOCK, Items.NETHERITE_BLOCK));
        // Map.copyOf gives an unmodifiable map and rejects null keys or values, so every put above
        // must supply a non-null companion. It does not keep the LinkedHashMap insertion order,
        // which only matters to code that iterates.
        return Map.copyOf(m);
    }

    private static Map<String, CosmeticEffect> buildIndex() {
        // A capacity of twice the catalog size, 130 for the 65 entries, keeps the builder map from
        // resizing while it fills.
        Map<String, CosmeticEffect> m = new LinkedHashMap<>(ALL.size() * 2);
        // A duplicate id would silently replace the earlier entry because put overwrites, so the
        // index would hold the later one.
        for (CosmeticEffect e : ALL) m.put(e.id(), e);
        return Map.copyOf(m);
    }

    private static Map<CosmeticGroup, List<CosmeticEffect>> buildGroups() {
        Map<CosmeticGroup, List<CosmeticEffect>> m = new LinkedHashMap<>();
        // computeIfAbsent creates each group's list the first time that group appears, so the
        // lists keep catalog order. The initial capacity of 5 matches the five entries each group
        // has in ALL, and a larger group would simply grow its list.
        for (CosmeticEffect e : ALL) m.computeIfAbsent(e.group(), g -> new java.util.ArrayList<>(5)).add(e);
        // Each list is frozen before the outer map is copied, so byGroup hands out lists that
        // callers cannot modify.
        m.replaceAll((k, v) -> List.copyOf(v));
        // Groups with no catalog entries get no key here, which is why byGroup falls back to an
        // empty list.
        return Map.copyOf(m);
    }

    /* ===================================================================== *
     *  GETTERS
     * ===================================================================== */

    /** null se sconosciuto; se non trovato riprova con l'id in minuscolo. */
    public static CosmeticEffect byId(String id) {
        // The null and empty check comes first, so the immutable index is never queried with null,
        // and an empty string returns null at once.
        if (id == null || id.isEmpty()) return null;
        CosmeticEffect e = BY_ID.get(id);
        // Locale.ROOT keeps lower-casing free of locale-specific rules such as the Turkish dotted
        // i. For example, "Orbit" misses on the exact lookup and then "orbit" hits. An id that is
        // already lower case is looked up twice with the same key.
        return e != null ? e : BY_ID.get(id.toLowerCase(java.util.Locale.ROOT));
    }

    /** true se l'id è nel catalogo. */
    public static boolean exists(String id) {
        // Uses byId's matching, so ids that differ only in case, such as "WINGS", also count as
        // existing.
        return byId(id) != null;
    }

    /** true se non è un cosmetico di movimento (anche per id sconosciuti). */
    public static boolean isStatic(String id) {
        CosmeticEffect e = byId(id);
        // Null, empty and unknown ids all take the e == null branch and count as static. Only a
        // found effect whose movement flag is set returns false.
        return e == null || !e.movement();
    }

    /** Effetti del gruppo in ordine di catalogo — lista vuota se nessuno. */
    public static List<CosmeticEffect> byGroup(CosmeticGroup group) {
        // Returns the stored unmodifiable list; for a group missing from the index it returns the
        // shared empty List.of() instead of null.
        return BY_GROUP.getOrDefault(group, List.of());
    }

    /**
     * Companion visivo del cosmetico, o null se il cosmetico non ne ha.
     * Stessa ricerca per id di {@link #byId}.
     */
    public static CosmeticCompanion companionOf(String id) {
        if (id == null || id.isEmpty()) return null;
        CosmeticCompanion c = COMPANIONS.get(id);
        // Mirrors byId's exact-then-lower-case lookup against the companion table. So "Comet"
        // resolves to the comet companion, while a catalog id without a companion, such as
        // "orbit", gives null.
        return c != null ? c : COMPANIONS.get(id.toLowerCase(java.util.Locale.ROOT));
    }

    /** Tutte le righe di una pagina ordinate per CosmeticGroup.ordinal. */
    public static List<CosmeticGroup> groupsOnPage(int page) {
        // Builds a new mutable list on each call by scanning every enum constant. With the current
        // enum, page 0 gives STATIC_1 to STATIC_3, page 4 gives MOVE_4 and MOVE_5, and a page
        // outside 0 to 4 gives an empty list.
        List<CosmeticGroup> out = new java.util.ArrayList<>(3);
        for (CosmeticGroup g : CosmeticGroup.values()) if (g.page == page) out.add(g);
        return out;
    }

    /** Indice massimo di pagina (0-based), da CosmeticGroup.maxPage. */
    public static int maxPage() {
        // Delegates to the enum's scan over every constant's page, which yields 4 for the
        // constants shown, so valid pages run from 0 to maxPage inclusive.
        return CosmeticGroup.maxPage();
    }

    /* ===================================================================== *
     *  HELPER
     * ===================================================================== */

    private static CosmeticEffect e(String id, CosmeticGroup group, CosmeticTier tier,
                                    int weight, Item iconItem) {
        // Wraps an already resolved Items constant in a constant supplier, so every catalog entry
        // exposes its icon the same way.
        return new CosmeticEffect(id, group, tier, weight, () -> iconItem);
    }

    /**
     * Overload for icons that must be resolved later, such as arcadiaStar, and it passes the
     * supplier through untouched. Java picks this overload when the argument's type is a Supplier
     * rather than an Item.
     */
    private static CosmeticEffect e(String id, CosmeticGroup group, CosmeticTier tier,
                                    int weight, java.util.function.Supplier<Item> iconItem) {
        return new CosmeticEffect(id, group, tier, weight, iconItem);
    }
}
