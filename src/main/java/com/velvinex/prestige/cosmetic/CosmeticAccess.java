package com.velvinex.prestige.cosmetic;

import com.velvinex.lib.permissions.PermissionService;
import com.velvinex.prestige.config.PrestigeConfig;
import com.velvinex.prestige.progression.SoloProgressionManager;

import net.minecraft.server.level.ServerPlayer;

public final class CosmeticAccess {
    /** Where an entitlement came from. */
    public enum Source {
        NONE,
        RANK,
        PROGRESSION
    }

    private CosmeticAccess() {}

    /**
     * Whether this player can use this effect, from either a rank grant or a
     * Solo Progression unlock.
     */
    public static boolean canUse(ServerPlayer player, String effectId) {
        return sourceOf(player, effectId) != Source.NONE;
    }

    /**
     * The entitlement source, or {@link Source#NONE} when the effect is not
     * unlocked at all.
     *
     * <p>Rank is checked first, then Solo Progression.
     */
    public static Source sourceOf(ServerPlayer player, String effectId) {
        // A null player, a null id or an empty id counts as no entitlement and never throws.
        if (player == null || effectId == null || effectId.isEmpty()) {
            return Source.NONE;
        }
        // The global switch overrides every source, progression unlocks included.
        if (!PrestigeConfig.COSMETICS_ENABLED) {
            return Source.NONE;
        }
        // Unknown ids are rejected before any permission lookup, so a stale id grants nothing.
        if (!CosmeticEffects.exists(effectId)) {
            return Source.NONE;
        }
        // Rank wins when both sources apply, so RANK is reported even if the effect is also
        // unlocked.
        if (hasRankGrant(player, effectId)) {
            return Source.RANK;
        }
        if (SoloProgressionManager.hasUnlocked(player.getUUID(), effectId)) {
            return Source.PROGRESSION;
        }
        return Source.NONE;
    }

    /**
     * Whether a rank grants this effect. Without a real permission backend
     * ({@link PermissionService#hasRealBackend()}) and with Solo Progression
     * enabled, ranks grant nothing. Any failure counts as no grant.
     */
    public static boolean hasRankGrant(ServerPlayer player, String effectId) {
        try {
            // In this mode, Solo Progression unlocks are the only way to gain access.
            if (!PermissionService.hasRealBackend() && SoloProgressionManager.isEnabled()) {
                return false;
            }
            return PermissionService.canUseCosmetic(player, effectId);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
