/*
 * Defines the server config spec once in the static initializer. It has a cosmetics section and a
 * solo_progression section, with a nested costs section holding one price per cosmetic tier. Every
 * value is mirrored into a plain static field, seeded with the built-in defaults at class load and
 * refreshed by apply when this spec loads or reloads, so other code reads fields rather than the
 * spec. soloCost joins the cached tier prices with the cosmetic catalog to price one effect.
 */
package com.velvinex.prestige.config;

import com.velvinex.prestige.cosmetic.CosmeticEffect;
import com.velvinex.prestige.cosmetic.CosmeticEffects;
import com.velvinex.prestige.cosmetic.CosmeticTier;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.ModConfigSpec.BooleanValue;
import net.neoforged.neoforge.common.ModConfigSpec.EnumValue;
import net.neoforged.neoforge.common.ModConfigSpec.IntValue;

/**
 * Server-side switches for cosmetics, the preview and Solo Progression.
 */
public final class PrestigeConfig {
    /**
     * The mod entry point registers this as the server config and matches config events to it by
     * reference.
     */
    public static final ModConfigSpec SPEC;

    public static final BooleanValue ENABLE_COSMETICS;
    public static final BooleanValue ENABLE_PREVIEW;
    public static final EnumValue<SoloMode> PROGRESSION_MODE;
    public static final IntValue PER_KILL;
    public static final IntValue PER_BOSS_KILL;
    public static final IntValue PER_ADVANCEMENT;
    public static final IntValue PER_MINUTE;
    public static final IntValue CAP_PER_DAY;
    public static final BooleanValue SHOW_EARNINGS;
    public static final BooleanValue SHOW_AFFORDABLE;
    /** Point price of each tier's effects; below zero means not for sale. */
    public static final Map<CosmeticTier, IntValue> TIER_COSTS = new EnumMap<>(CosmeticTier.class);

    /** Cached read-through of the values above, refreshed by {@link #apply()}. */
    public static boolean COSMETICS_ENABLED;
    public static boolean PREVIEW_ENABLED;
    public static SoloMode SOLO_PROGRESSION_MODE;
    public static int SOLO_PER_KILL;
    public static int SOLO_PER_BOSS_KILL;
    public static int SOLO_PER_ADVANCEMENT;
    public static int SOLO_PER_MINUTE;
    public static int SOLO_CAP_PER_DAY;
    public static boolean SOLO_SHOW_EARNINGS;
    public static boolean SOLO_SHOW_AFFORDABLE;
    /**
     * Holds the price of each tier as last copied from TIER_COSTS; every tier is present from
     * class load on, so soloCost's lookup always finds an entry.
     */
    private static final Map<CosmeticTier, Integer> COSTS = new EnumMap<>(CosmeticTier.class);

    /** When Solo Progression runs. Keep the mode comment below in step with these names. */
    public enum SoloMode {
        AUTO,
        ALWAYS,
        NEVER
    }

    static {
        var builder = new ModConfigSpec.Builder();

        builder.comment("Cosmetic particle effects.").push("cosmetics");

        ENABLE_COSMETICS = builder
                .comment("Master switch: when off, no effect can be used or equipped, progression unlocks included.")
                .define("enabled", true);

        ENABLE_PREVIEW = builder
                .comment("Allow players to preview effects before equipping them.")
                .define("preview_enabled", true);

        builder.pop();

        // costs is pushed inside this section, so tier prices sit under solo_progression.costs,
        // and the two pops below close costs first, then solo_progression.
        builder.comment("Solo Progression: points earned in play that unlock effects without a rank.")
                .push("solo_progression");

        PROGRESSION_MODE = builder
                .comment(
                        "When Solo Progression runs.",
                        "  AUTO   - only when no permission backend is installed (recommended)",
                        "  ALWAYS - always, beside any ranks",
                        "  NEVER  - never; effects come from ranks alone"
                )
                .defineEnum("mode", SoloMode.AUTO);

        // Earning amounts are bounded 0 to 10000, so no configured event can take points away.
        PER_KILL = builder
                .comment("Points for killing a hostile mob.")
                .defineInRange("per_kill", 2, 0, 10000);

        PER_BOSS_KILL = builder
                .comment("Extra points for killing a boss, on top of per_kill.")
                .defineInRange("per_boss_kill", 50, 0, 10000);

        PER_ADVANCEMENT = builder
                .comment("Points for an advancement that has a display (hidden and recipe ones pay nothing).")
                .defineInRange("per_advancement", 10, 0, 10000);

        PER_MINUTE = builder
                .comment("Points for each minute of active (non-idle) play. 0 turns playtime points off.")
                .defineInRange("per_minute", 0, 0, 10000);

        CAP_PER_DAY = builder
                .comment("Most points a player can earn in one day. 0 disables the cap.")
                .defineInRange("cap_per_day", 500, 0, 1000000);

        SHOW_EARNINGS = builder
                .comment("Show an action-bar toast when points are earned.")
                .define("show_earnings", true);

        SHOW_AFFORDABLE = builder
                .comment("Tell the player in chat when an effect first becomes affordable.")
                .define("show_affordable", true);

        builder.comment("Price in points of each tier's effects. A negative price means not for sale.")
                .push("costs");
        // Default prices start at 100 and double per tier in enum declaration order: 100 for the
        // first tier, 200 for the second, 400 for the third. Keys use the tier name lowercased
        // with Locale.ROOT, so they do not change with the system locale.
        int price = 100;
        for (CosmeticTier tier : CosmeticTier.values()) {
            TIER_COSTS.put(tier, builder
                    .comment("Price of " + tier.label + " effects.")
                    .defineInRange(tier.name().toLowerCase(Locale.ROOT), price, -1, 1000000));
            price *= 2;
        }
        builder.pop();
        builder.pop();

        SPEC = builder.build();

        // Seed the cache so every reader sees the defaults before a config event fires.
        COSMETICS_ENABLED = true;
        PREVIEW_ENABLED = true;
        SOLO_PROGRESSION_MODE = SoloMode.AUTO;
        SOLO_PER_KILL = 2;
        SOLO_PER_BOSS_KILL = 50;
        SOLO_PER_ADVANCEMENT = 10;
        SOLO_PER_MINUTE = 0;
        SOLO_CAP_PER_DAY = 500;
        SOLO_SHOW_EARNINGS = true;
        SOLO_SHOW_AFFORDABLE = true;
        TIER_COSTS.forEach((tier, value) -> COSTS.put(tier, value.get()));
    }

    private PrestigeConfig() {}

    /** Refresh the cache from the current config values. */
    public static void apply() {
        // Called on each load and reload of the server spec; readers pick up the new values on
        // their next read of these static fields, with no other notification.
        COSMETICS_ENABLED = ENABLE_COSMETICS.get();
        PREVIEW_ENABLED = ENABLE_PREVIEW.get();
        SOLO_PROGRESSION_MODE = PROGRESSION_MODE.get();
        SOLO_PER_KILL = PER_KILL.get();
        SOLO_PER_BOSS_KILL = PER_BOSS_KILL.get();
        SOLO_PER_ADVANCEMENT = PER_ADVANCEMENT.get();
        SOLO_PER_MINUTE = PER_MINUTE.get();
        SOLO_CAP_PER_DAY = CAP_PER_DAY.get();
        SOLO_SHOW_EARNINGS = SHOW_EARNINGS.get();
        SOLO_SHOW_AFFORDABLE = SHOW_AFFORDABLE.get();
        TIER_COSTS.forEach((tier, value) -> COSTS.put(tier, value.get()));
    }

    /** Point price of {@code effectId} from its tier; negative when not for sale or not in the catalog. */
    public static int soloCost(String effectId) {
        // An id outside the catalog gives -1 without reading the map, and a known id gives its
        // tier's price, which may itself be -1 when set as not for sale. Example: with defaults,
        // an effect of the first tier costs 100.
        CosmeticEffect fx = CosmeticEffects.byId(effectId);
        return fx == null ? -1 : COSTS.get(fx.tier());
    }
}
