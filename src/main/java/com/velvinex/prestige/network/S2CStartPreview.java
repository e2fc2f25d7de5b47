/*
 * Tells the client to open the effect preview, carrying the effect to show first and a
 * comma-separated list of unlocked effect ids. The codec writes the two strings in a fixed order
 * with separate length limits, and decode reads them back in that same order. The handler passes
 * both strings unchanged to EffectPreviewHandler.startPreview on the client thread.
 */
package com.velvinex.prestige.network;

import com.velvinex.prestige.client.EffectPreviewHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → Client: starts the client-side effect preview with the given
 * starting effect and the comma-separated list of unlocked effect IDs.
 */
public record S2CStartPreview(String startEffect, String unlockedCsv)
        implements CustomPacketPayload {

    public static final Type<S2CStartPreview> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("arcadia_prestige", "start_preview"));

    public static final StreamCodec<FriendlyByteBuf, S2CStartPreview> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> encode(buf, pkt),
                    buf -> decode(buf)
            );

    private static void encode(FriendlyByteBuf buf, S2CStartPreview pkt) {
        // Encode and decode must use the same field order and the same limits, 64 for the start
        // effect and 4096 for the list, or the payload will not round-trip.
        buf.writeUtf(pkt.startEffect, 64);
        buf.writeUtf(pkt.unlockedCsv, 4096);
    }

    private static S2CStartPreview decode(FriendlyByteBuf buf) {
        String start = buf.readUtf(64);
        String unlocked = buf.readUtf(4096);
        return new S2CStartPreview(start, unlocked);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @OnlyIn(Dist.CLIENT)
    public void handle(IPayloadContext ctx) {
        // The preview is started on the client main thread, and the CSV is handed over unparsed.
        ctx.enqueueWork(() -> EffectPreviewHandler.startPreview(startEffect, unlockedCsv));
    }
}
