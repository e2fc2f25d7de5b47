package com.velvinex.prestige.server;

import com.velvinex.lib.data.PlayerDataHandler;
import com.velvinex.prestige.network.PacketHandler;
import com.velvinex.prestige.network.S2CParticleBulkSync;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Keeps every client's view of who wears which effect current.
 */
@EventBusSubscriber(modid = "arcadia_prestige")
public final class ParticleScheduler {

    private ParticleScheduler() {}

    /** Tells every client that {@code player} now wears {@code effectId}; null or "" means none. */
    public static void broadcastParticleChange(ServerPlayer player, String effectId) {
        PacketHandler.sendToAll(new S2CParticleBulkSync(Map.of(player.getUUID(), effectId != null ? effectId : "")));
    }

    /**
     * A player who joins learns every online player's effect, their own included, in one bulk sync; the others
     * learn the joiner's stored effect.
     */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer joiner) || joiner.getServer() == null) return;
        Map<UUID, String> effects = new LinkedHashMap<>();
        for (ServerPlayer online : joiner.getServer().getPlayerList().getPlayers()) {
            String effect = PlayerDataHandler.getParticle(online.getUUID());
            if (effect != null && !effect.isEmpty()) effects.put(online.getUUID(), effect);
        }
        if (!effects.isEmpty()) PacketHandler.sendToPlayer(joiner, new S2CParticleBulkSync(effects));
        String own = effects.get(joiner.getUUID());
        if (own == null) return;
        S2CParticleBulkSync joined = new S2CParticleBulkSync(Map.of(joiner.getUUID(), own));
        for (ServerPlayer online : joiner.getServer().getPlayerList().getPlayers()) {
            if (online != joiner) PacketHandler.sendToPlayer(online, joined);
        }
    }
}
