/*
 * Sends a map from player UUID to active effect id from server to client. The codec writes a
 * VarInt count followed by that many UUID and string pairs, and the client handler feeds each pair
 * into PlayerEffectCache. Encode and decode both clamp the count to MAX_ENTRIES, so a larger map
 * keeps only its first 1024 entries in iteration order.
 */
package com.velvinex.prestige.network;

import com.velvinex.prestige.client.PlayerEffectCache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → Client: bulk update of player particle cosmetics, syncing
 * several players' active effects in a single packet.
 */
public record S2CParticleBulkSync(Map<UUID, String> effects) implements CustomPacketPayload {

    /** Caps the entry count. Prevents OOM from crafted packets. */
    private static final int MAX_ENTRIES = 1024;

    public static final Type<S2CParticleBulkSync> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("arcadia_prestige", "particle_bulk_sync"));

    public static final StreamCodec<FriendlyByteBuf, S2CParticleBulkSync> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> encode(buf, pkt),
                    buf -> decode(buf)
            );

    /**
     * The count goes on the wire before any entry, so the loop must stop after exactly that many
     * pairs for decode to stay aligned. For example, 1500 entries write count 1024, and entries
     * 1025 to 1500 are never sent.
     */
    private static void encode(FriendlyByteBuf buf, S2CParticleBulkSync pkt) {
        // Cap entries
        int count = Math.min(pkt.effects.size(), MAX_ENTRIES);
        buf.writeVarInt(count);
        int written = 0;
        for (var entry : pkt.effects.entrySet()) {
            if (written++ >= count) break;
            buf.writeUUID(entry.getKey());
            // A null effect id is sent as an empty string, which the client receives as an empty
            // value rather than null.
            buf.writeUtf(entry.getValue() != null ? entry.getValue() : "", 64);
        }
    }

    private static S2CParticleBulkSync decode(FriendlyByteBuf buf) {
        // The count is clamped again here, so a crafted count cannot make the loop or the map
        // allocation exceed 1024 entries.
        int count = Math.min(buf.readVarInt(), MAX_ENTRIES);
        // Floor of 4 keeps tiny maps from grossly under-allocating.
        Map<UUID, String> map = new LinkedHashMap<>(Math.max(4, count * 2));
        for (int i = 0; i < count; i++) {
            UUID uuid = buf.readUUID();
            // If a UUID appears twice, the later effect id replaces the earlier one.
            map.put(uuid, buf.readUtf(64));
        }
        return new S2CParticleBulkSync(map);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @OnlyIn(Dist.CLIENT)
    public void handle(IPayloadContext ctx) {
        // The cache update is deferred to the client's main thread through enqueueWork.
        ctx.enqueueWork(() -> {
            for (var entry : effects.entrySet()) {
                PlayerEffectCache.update(entry.getKey(), entry.getValue());
            }
        });
    }
}
