package com.velvinex.prestige.server;

import com.velvinex.lib.data.PlayerDataHandler;
import com.velvinex.prestige.config.PrestigeConfig;
import com.velvinex.prestige.cosmetic.CosmeticAccess;
import com.velvinex.prestige.cosmetic.CosmeticEffect;
import com.velvinex.prestige.cosmetic.CosmeticEffects;
import com.velvinex.prestige.network.PacketHandler;
import com.velvinex.prestige.network.S2CStartPreview;

import net.minecraft.server.level.ServerPlayer;

/**
 * Opens the cosmetic preview on the client.
 *
 * The player's stored cosmetic state (particle + unlocks) is only read here, never changed.
 */
public final class PreviewService {

    private PreviewService() {}

    /**
     * Open the preview. If {@code startEffect} is null/empty, previews the player's current
     * particle. Returns false if the preview or cosmetics are disabled by config.
     */
    public static boolean open(ServerPlayer player, String startEffect) {
        // Both flags must be on. With either off, nothing is sent and any open container stays
        // open.
        if (!PrestigeConfig.PREVIEW_ENABLED || !PrestigeConfig.COSMETICS_ENABLED) return false;

        String start = (startEffect == null || startEffect.isEmpty())
            ? PlayerDataHandler.getParticle(player.getUUID()) : startEffect;
        player.closeContainer(); // close any open container first, so the close can't end the preview
        // The stored particle can be null, so an empty string is sent in its place.
        PacketHandler.sendToPlayer(player, new S2CStartPreview(start != null ? start : "", unlockedCsv(player)));
        return true;
    }

    /** CSV of every cosmetic effect id the player is actually allowed to use. */
    public static String unlockedCsv(ServerPlayer player) {
        StringBuilder sb = new StringBuilder();
        for (CosmeticEffect fx : CosmeticEffects.ALL) {
            if (!CosmeticAccess.canUse(player, fx.id())) continue;
            // Commas go only between ids, so there is never a leading or trailing comma, and a
            // player with nothing usable gets an empty string.
            if (sb.length() > 0) sb.append(',');
            sb.append(fx.id());
        }
        return sb.toString();
    }
}
