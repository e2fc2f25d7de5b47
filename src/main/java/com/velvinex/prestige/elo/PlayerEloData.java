package com.velvinex.prestige.elo;

import java.util.UUID;

/** One player's rating and record. */
public record PlayerEloData(UUID uuid, int rating, int wins, int losses, String favoriteMobType) {
    /** The favourite mob type id, or "" when none. */
    @Override
    public String favoriteMobType() {
        return favoriteMobType != null ? favoriteMobType : "";
    }
}
