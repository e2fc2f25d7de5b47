package com.velvinex.prestige.elo;

import com.velvinex.lib.config.ArcadiaConfigPaths;
import com.velvinex.lib.util.JsonFileStore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * ELO ratings, kept in config/arcadia/prestige/elo.json.
 */
public final class EloManager {
    /** Rating of a player with no record yet. */
    public static final int STARTING_RATING = 1000;

    /** The on-disk file: every rated player. */
    public static final class FileData {
        public List<PlayerEloData> players = new ArrayList<>();
    }

    private static final JsonFileStore<FileData> STORE = new JsonFileStore<>(
            ArcadiaConfigPaths.dataFile("prestige", "elo.json"), FileData.class, FileData::new);
    private static FileData data;

    private EloManager() {}

    /** The player's entry; a player with none gets one at the starting rating, stored. */
    public static synchronized PlayerEloData getOrCreate(UUID uuid) {
        for (PlayerEloData entry : data().players) if (uuid.equals(entry.uuid())) return entry;
        PlayerEloData fresh = new PlayerEloData(uuid, STARTING_RATING, 0, 0, "");
        data.players.add(fresh);
        STORE.save(data);
        return fresh;
    }

    /** The {@code n} highest ratings, highest first. */
    public static synchronized List<PlayerEloData> getLeaderboard(int n) {
        return data().players.stream()
                .sorted(Comparator.comparingInt(PlayerEloData::rating).reversed())
                .limit(n)
                .toList();
    }

    private static FileData data() {
        if (data == null) data = STORE.loadOrCreate();
        return data;
    }
}
