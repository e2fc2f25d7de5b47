// Stand-in for the loader's packet sending. Every payload goes through its registered stream codec and is
// printed as received: "[net -> NAME]" to a client, "[net <- NAME]" to the server. Only the local client's
// connection (Minecraft.getInstance().player) runs client handlers; the server runs every server handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PacketDistributor {
    /** The running server; set by the host at start. */
    public static MinecraftServer server;

    private record Channel<T>(StreamCodec<FriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {}

    private record Context(Player player) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable task) { task.run(); }
    }

    private static final Map<ResourceLocation, Channel<?>> CHANNELS = new ConcurrentHashMap<>();

    private PacketDistributor() {}

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<FriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
        CHANNELS.put(type.id(), new Channel<>(codec, handler, toServer));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player local = Minecraft.getInstance().player;
        boolean isLocal = local != null && local.getUUID().equals(player.getUUID());
        deliver(payload, false, "[net -> " + player.getGameProfile().getName() + "] ", isLocal ? local : null);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) sendToPlayer(player, payload);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = server.getPlayerList().getPlayer(Minecraft.getInstance().player.getUUID());
        deliver(payload, true, "[net <- " + sender.getGameProfile().getName() + "] ", sender);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(T payload, boolean toServer, String prefix, Player receiver) {
        ResourceLocation id = ((CustomPacketPayload) payload).type().id();
        Channel<T> channel = (Channel<T>) CHANNELS.get(id);
        if (channel == null || channel.toServer() != toServer) {
            throw new IllegalStateException("No " + (toServer ? "server" : "client") + " payload registered as " + id);
        }
        // The payload is encoded and decoded within one process, so this tests the codec's round
        // trip but never crosses a connection, as the loader's sending does.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        channel.codec().encode(buf, payload);
        T received = channel.codec().decode(buf);
        System.out.println(prefix + id + " " + received);
        if (receiver != null) channel.handler().handle(received, new Context(receiver));
    }
}
