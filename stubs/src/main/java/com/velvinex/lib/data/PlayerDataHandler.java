// Replacement for arcadia-lib's player data: a player's particle, daily streak and last claim day, kept in
// config/arcadia/lib/player_data.json.
package com.velvinex.lib.data;

import com.velvinex.lib.config.ArcadiaConfigPaths;
import com.velvinex.lib.util.JsonFileStore;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PlayerDataHandler {
    public static final class Entry {
        public String particle;
        public int streak;
        public String lastClaimDay;
    }

    public static final class FileData {
        public Map<String, Entry> players = new HashMap<>();
    }

    private static final JsonFileStore<FileData> STORE = new JsonFileStore<>(
            ArcadiaConfigPaths.dataFile("lib", "player_data.json"), FileData.class, FileData::new);
    private static FileData data;

    private PlayerDataHandler() {}

    private static Entry entry(UUID uuid) {
        if (data == null) data = STORE.loadOrCreate();
        return data.players.computeIfAbsent(uuid.toString(), k -> new Entry());
    }

    /** The equipped particle, or null for none. */
    public static synchronized String getParticle(UUID uuid) { return entry(uuid).particle; }

    /** Equips {@code particle}; null removes it. */
    public static synchronized void saveParticle(UUID uuid, String particle) {
        entry(uuid).particle = particle;
        STORE.save(data);
    }

    /** The daily streak; 0 once a day has been missed since the last claim. */
    public static synchronized int getStreak(UUID uuid) {
        String last = entry(uuid).lastClaimDay;
        boolean kept = LocalDate.now().toString().equals(last) || LocalDate.now().minusDays(1).toString().equals(last);
        return kept ? entry(uuid).streak : 0;
    }

    /** The ISO day of the last daily claim, or null. */
    public static synchronized String getLastClaimDay(UUID uuid) { return entry(uuid).lastClaimDay; }

    /** True unless the player has claimed today. */
    public static synchronized boolean canClaimDaily(UUID uuid) {
        return !LocalDate.now().toString().equals(entry(uuid).lastClaimDay);
    }

    public static synchronized void saveDailyClaim(UUID uuid, int streak, String day) {
        Entry e = entry(uuid);
        e.streak = streak;
        e.lastClaimDay = day;
        STORE.save(data);
    }
}
