// Stand-in for the game's profile cache: the profiles of players who have joined.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameProfileCache {
    private final Map<UUID, GameProfile> profiles = new ConcurrentHashMap<>();

    public void add(GameProfile profile) { profiles.put(profile.getId(), profile); }

    public Optional<GameProfile> m_11002_(UUID uuid) { return Optional.ofNullable(profiles.get(uuid)); }
}
