/*
 * Declares the client config spec in two sections, rendering and preview, and mirrors each value
 * into a plain static field. The static block builds the spec and then seeds every mirror with the
 * same value as its define default. This means the mirrors read sensibly before apply() has run.
 * apply() copies the current config values into the mirrors and squares the two distances.
 * toggleHideOwnFirstPerson() works the other way, flipping one mirror and writing it back to the
 * spec and to disk. A new setting therefore needs a spec handle, a mirror field, a define call, a
 * seed value and a line in apply().
 */
package com.velvinex.prestige.config;

import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.ModConfigSpec.BooleanValue;
import net.neoforged.neoforge.common.ModConfigSpec.EnumValue;
import net.neoforged.neoforge.common.ModConfigSpec.IntValue;

/**
 * Client-side rendering preferences for the cosmetic particle system.
 */
public final class PrestigeClientConfig {
    public static final ModConfigSpec SPEC;

    /**
     * Spec handles, assigned once in the static block. In this class they are read in apply() and
     * written in toggleHideOwnFirstPerson().
     */
    public static final EnumValue<Quality> QUALITY;
    public static final IntValue MAX_VISIBLE;
    public static final IntValue PARTICLE_BUDGET;
    public static final IntValue MAX_DISTANCE;
    public static final IntValue NEAR_DISTANCE;
    public static final BooleanValue HIDE_OWN_FIRST_PERSON;
    public static final BooleanValue SHOW_OTHER_PLAYERS;
    public static final BooleanValue HIDE_INVISIBLE_PLAYERS;
    public static final BooleanValue RENDER_BLOCK_COMPANIONS;
    public static final BooleanValue PREVIEW_REOPEN_DASHBOARD;

    /** Cached read-through of {@link #QUALITY}, refreshed by {@link #apply()}. */
    public static Quality RENDER_QUALITY;
    /**
     * Mirrors max_visible_effects, whose range of 1 to 64 keeps it at one or more.
     */
    public static int VISIBLE_LIMIT;
    /**
     * Soft ceiling on how many particles one render pass may emit across all
     * players. {@code MAX_VISIBLE} counts players and cannot see that effects
     * differ in cost.
     *
     * <p>Effects are spent nearest-first against this budget. The nearest always
     * renders, so the budget can never blank the screen. {@code 0} disables it.
     */
    public static int BUDGET_PER_PASS;
    // Distances are cached squared, for comparison against squared distances.
    public static double MAX_DIST_SQ;
    /**
     * Holds the squared near radius, which apply() caps at MAX_DIST_SQ.
     */
    public static double NEAR_DIST_SQ;
    /**
     * These boolean mirrors are plain copies of their config flags, refreshed by apply();
     * HIDE_OWN_IN_FP also changes through toggleHideOwnFirstPerson().
     */
    public static boolean HIDE_OWN_IN_FP;
    public static boolean SHOW_OTHERS;
    public static boolean HIDE_INVISIBLE;
    public static boolean BLOCK_COMPANIONS;
    public static boolean REOPEN_DASHBOARD;

    /**
     * What each constant means for rendering is described in the quality comment written into the
     * config file.
     */
    public enum Quality {
        AUTO,
        HIGH,
        MEDIUM,
        LOW,
        OFF
    }

    static {
        // Each push nests the following keys under that section name until the matching pop, so
        // keys are stored as, for example, rendering.quality and preview.reopen_dashboard_on_exit.
        var builder = new ModConfigSpec.Builder();

        builder.comment(
                "Local rendering preferences for Arcadia Prestige cosmetic effects.",
                "None of these are sent to the server and none of them affect gameplay."
        ).push("rendering");

        QUALITY = builder
                .comment(
                        "Cosmetic particle detail.",
                        "  AUTO   - follow the vanilla Video Settings particle slider (recommended)",
                        "  HIGH   - full density everywhere",
                        "  MEDIUM - half density past near_distance",
                        "  LOW    - half density everywhere and fewer visible players",
                        "  OFF    - render nothing"
                )
                .defineEnum("quality", Quality.AUTO);

        MAX_VISIBLE = builder
                .comment("Maximum number of players whose effects are rendered at once, nearest first.")
                .defineInRange("max_visible_effects", 10, 1, 64);

        // The lower bound is 0 rather than 1 because 0 is the value that turns the budget off.
        PARTICLE_BUDGET = builder
                .comment(
                        "Soft ceiling on particles emitted per render pass (10 passes per second).",
                        "",
                        "max_visible_effects counts players, not cost, and effects are not equally",
                        "expensive: Hearts emits about 2 particles per pass, Rainbow about 112. Ten",
                        "players all wearing Rainbow is roughly 50x the work of ten wearing Hearts,",
                        "yet a player cap treats them the same. Once the budget is used up the",
                        "remaining, further-away effects are skipped for that pass.",
                        "",
                        "The nearest effect always renders, so this can never blank the screen.",
                        "0 disables the budget and restores pure count-based limiting."
                )
                .defineInRange("particle_budget", 600, 0, 20000);

        MAX_DISTANCE = builder
                .comment("Effects further away than this (in blocks) are skipped entirely.")
                .defineInRange("max_distance", 30, 4, 128);

        // The range lets near_distance exceed max_distance; apply() caps it at max_distance.
        NEAR_DISTANCE = builder
                .comment("Within this radius (in blocks) effects always render at full density.")
                .defineInRange("near_distance", 10, 2, 128);

        HIDE_OWN_FIRST_PERSON = builder
                .comment("Hide your own effect while in first-person view, so it never blocks your screen.")
                .define("hide_own_effects_first_person", true);

        SHOW_OTHER_PLAYERS = builder
                .comment("Render other players' effects. Turn off to only ever see your own.")
                .define("show_other_players_effects", true);

        HIDE_INVISIBLE_PLAYERS = builder
                .comment("Do not render effects for players under the Invisibility effect or in spectator mode.")
                .define("hide_invisible_players", true);

        RENDER_BLOCK_COMPANIONS = builder
                .comment("Render the orbiting mini-blocks that come with the Comet and Meteor effects.")
                .define("render_block_companions", true);

        builder.pop();

        builder.comment("Effect preview behaviour.").push("preview");

        PREVIEW_REOPEN_DASHBOARD = builder
                .comment("Reopen the Cosmetics dashboard automatically when you leave preview mode.")
                .define("reopen_dashboard_on_exit", true);

        builder.pop();

        // build() must come after every define and after both pops, so the spec holds all values
        // in their sections.
        SPEC = builder.build();

        // Seed the cache so renderer statics are valid even before a config event fires.
        RENDER_QUALITY = Quality.AUTO;
        // Each seed matches its define default: max_visible 10, particle_budget 600, max_distance
        // 30 squared to 900.0, and near_distance 10 squared to 100.0. Keep these in step if a
        // default changes.
        VISIBLE_LIMIT = 10;
        BUDGET_PER_PASS = 600;
        MAX_DIST_SQ = 900.0;
        NEAR_DIST_SQ = 100.0;
        HIDE_OWN_IN_FP = true;
        SHOW_OTHERS = true;
        HIDE_INVISIBLE = true;
        BLOCK_COMPANIONS = true;
        REOPEN_DASHBOARD = true;
    }

    private PrestigeClientConfig() {}

    /** Refresh the render-path cache from the current config values. */
    public static void apply() {
        RENDER_QUALITY = QUALITY.get();
        VISIBLE_LIMIT = MAX_VISIBLE.get();
        BUDGET_PER_PASS = PARTICLE_BUDGET.get();
        // The distances are widened to double before squaring, so they are compared in the same
        // units as squared world distances.
        double maxDist = MAX_DISTANCE.get();
        // Example: with near_distance 40 and max_distance 30, nearDist becomes 30 and both squares
        // are 900.0. NEAR_DIST_SQ therefore never exceeds MAX_DIST_SQ.
        double nearDist = Math.min(NEAR_DISTANCE.get(), maxDist);
        MAX_DIST_SQ = maxDist * maxDist;
        NEAR_DIST_SQ = nearDist * nearDist;
        HIDE_OWN_IN_FP = HIDE_OWN_FIRST_PERSON.get();
        SHOW_OTHERS = SHOW_OTHER_PLAYERS.get();
        HIDE_INVISIBLE = HIDE_INVISIBLE_PLAYERS.get();
        BLOCK_COMPANIONS = RENDER_BLOCK_COMPANIONS.get();
        REOPEN_DASHBOARD = PREVIEW_REOPEN_DASHBOARD.get();
    }

    /** Persist the first-person hide toggle from the in-game control. */
    public static void toggleHideOwnFirstPerson() {
        // The mirror is flipped before the write. If set or save throws, a later apply() reads the
        // unchanged config value back and undoes this toggle.
        HIDE_OWN_IN_FP = !HIDE_OWN_IN_FP;
        try {
            HIDE_OWN_FIRST_PERSON.set(HIDE_OWN_IN_FP);
            // set() changes only the in-memory value; save() writes it to the config file.
            HIDE_OWN_FIRST_PERSON.save();
        } catch (Throwable ignored) {
            // cache still updated for this session
        }
    }
}
