package com.velvinex.prestige.client;

import com.velvinex.prestige.config.PrestigeClientConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side map of which effect each player wears, fed by the server's bulk syncs.
 */
public final class PlayerEffectCache {
    private static final Map<UUID, String> EFFECTS = new ConcurrentHashMap<>();

    private PlayerEffectCache() {}

    /** Records {@code effectId} for the player; null or "" removes their entry. */
    public static void update(UUID uuid, String effectId) {
        if (effectId == null || effectId.isEmpty()) EFFECTS.remove(uuid);
        else EFFECTS.put(uuid, effectId);
    }

    /** The player's effect, or null for none. */
    public static String getEffect(UUID uuid) {
        return EFFECTS.get(uuid);
    }

    /** Flips hiding one's own effect in first person, saved in the client config. */
    public static void toggleHideOwnEffectsFirstPerson() {
        PrestigeClientConfig.toggleHideOwnFirstPerson();
    }

    public static boolean isHideOwnEffectsFirstPerson() {
        return PrestigeClientConfig.HIDE_OWN_IN_FP;
    }
}
