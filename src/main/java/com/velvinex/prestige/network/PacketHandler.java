package com.velvinex.prestige.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Registers the prestige payloads and sends them.
 */
public final class PacketHandler {
    /** Protocol version; both sides must agree on it. */
    private static final String VERSION = "1";

    private PacketHandler() {}

    /** Equip and preview-exit go to the server; the bulk sync and the preview start go to the client. */
    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar(VERSION)
                .playToServer(C2SEquipEffect.TYPE, C2SEquipEffect.STREAM_CODEC, C2SEquipEffect::handle)
                .playToServer(C2SPreviewExit.TYPE, C2SPreviewExit.STREAM_CODEC, C2SPreviewExit::handle)
                .playToClient(S2CParticleBulkSync.TYPE, S2CParticleBulkSync.STREAM_CODEC, S2CParticleBulkSync::handle)
                .playToClient(S2CStartPreview.TYPE, S2CStartPreview.STREAM_CODEC, S2CStartPreview::handle);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    public static void sendToAll(CustomPacketPayload payload) {
        PacketDistributor.sendToAllPlayers(payload);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }
}
