package com.velvinex.prestige.network;

import com.velvinex.lib.data.DatabaseManager;
import com.velvinex.lib.data.PlayerDataHandler;
import com.velvinex.prestige.config.PrestigeConfig;
import com.velvinex.prestige.cosmetic.CosmeticAccess;
import com.velvinex.prestige.cosmetic.CosmeticEffect;
import com.velvinex.prestige.cosmetic.CosmeticEffects;
import com.velvinex.prestige.server.ParticleScheduler;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → Server: the player clicked "Equip" in the dashboard preview
 * screen. Validates the effect is known, the player may use it, and
 * persists it as the active effect before informing the ParticleScheduler
 * to transition the player's visible particle emitter.
 */
public record C2SEquipEffect(String effectId) implements CustomPacketPayload {

    /** Equip includes a DB write and a scheduler broadcast, so repeated
     *  requests are throttled per player. */
    private static final long COOLDOWN_MS = 300L;
    /**
     * Throttle bucket for this packet. Other packets use their own action names, so their
     * cooldowns never block an equip.
     */
    private static final String ACTION = "equip_effect";

    public static final Type<C2SEquipEffect> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("arcadia_prestige", "equip_effect"));

    /**
     * The 64-character limit applies to both write and read, so an ID longer than 64 fails to
     * encode or decode and never reaches the handler.
     */
    public static final StreamCodec<FriendlyByteBuf, C2SEquipEffect> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeUtf(pkt.effectId, 64),
                    buf -> new C2SEquipEffect(buf.readUtf(64))
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Checks run in order: player, config, cooldown, then effect validity. An unknown or
            // locked ID still uses up the 300 ms slot.
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            if (!PrestigeConfig.COSMETICS_ENABLED) return;
            // Per-player cooldown on the equip write path.
            if (!RequestThrottle.tryAcquire(player.getUUID(), ACTION, COOLDOWN_MS)) return;

            CosmeticEffect fx = CosmeticEffects.byId(effectId);
            if (fx == null) return;
            // Access is checked against the registry's fx.id(), not the raw string the client
            // sent.
            if (!CosmeticAccess.canUse(player, fx.id())) {
                player.displayClientMessage(
                        Component.translatable("arcadia_prestige.preview.locked_hint")
                                .withStyle(ChatFormatting.RED), true);
                return;
            }
            // Persist + broadcast. DB write lives off-thread so the scheduler
            // transition below isn't blocked on I/O.
            DatabaseManager.executeAsync(() ->
                    PlayerDataHandler.saveParticle(player.getUUID(), fx.id()));
            // Active particle emitter transitions to the new effect immediately.
            ParticleScheduler.broadcastParticleChange(player, fx.id());
            // The true flag shows the message in the action bar rather than in chat.
            player.displayClientMessage(
                    Component.translatable("arcadia_prestige.preview.equipped", fx.displayName())
                            .withStyle(ChatFormatting.GREEN), true);
        });
    }
}
