// Stand-in for the game's list of online players.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public List<ServerPlayer> getPlayers() { return players; }

    /**
     * Linear scan here; the game uses a UUID-keyed map.
     */
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    public ServerPlayer m_11259_(UUID uuid) { return getPlayer(uuid); }
}
