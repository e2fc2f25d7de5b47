package com.velvinex.prestige.network;

import com.velvinex.lib.dashboard.DashboardMenu;
import com.velvinex.prestige.config.PrestigeConfig;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → Server: the player exited the CosmeticPreviewScreen and wants
 * to return to the dashboard.
 *
 * <p>The payload carries no data; the only action this handler performs
 * is "send the player back to the main menu". Worst case for a malicious
 * client: they reopen the dashboard they were just about to close.
 */
public record C2SPreviewExit() implements CustomPacketPayload {

    /** Re-open flow; 500ms cooldown is well above normal-use rate. */
    private static final long COOLDOWN_MS = 500L;
    /**
     * Separate throttle key, so exiting the preview never shares a cooldown with equipping.
     */
    private static final String ACTION = "preview_reopen";

    /**
     * The record has no fields, so every decode can return this one shared instance.
     */
    private static final C2SPreviewExit INSTANCE = new C2SPreviewExit();

    public static final Type<C2SPreviewExit> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("arcadia_prestige", "preview_exit"));

    /**
     * Stateless stream codec — zero bytes on the wire, decoder returns
     * the singleton. There is no field for the client to mutate.
     */
    public static final StreamCodec<FriendlyByteBuf, C2SPreviewExit> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> { /* no bytes */ },
                    buf -> INSTANCE
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // Both the preview and the cosmetics switches must be on. Because these checks come
            // before the throttle, a request dropped for config reasons never takes a cooldown
            // slot.
            if (!PrestigeConfig.PREVIEW_ENABLED) return;
            if (!PrestigeConfig.COSMETICS_ENABLED) return;
            if (!RequestThrottle.tryAcquire(player.getUUID(), ACTION, COOLDOWN_MS)) return;

            // Forward to the unified dashboard hub — preview is a child
            // of the dashboard and unconditionally returns to it.
            DashboardMenu.openFor(player, 0);
        });
    }
}
