package com.velvinex.prestige.progression;

import com.velvinex.lib.config.ArcadiaConfigPaths;
import com.velvinex.lib.util.JsonFileStore;
import com.velvinex.prestige.ArcadiaDashboard;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Persistence for solo-progression balances.
 *
 * <p><b>Dual backend</b>: when the Arcadia database is active, balances go into
 * {@code arcadia_prestige_solo_progress}; otherwise into a JSON file, by default at
 * {@code config/arcadia/prestige/solo_progress.json}. The manager fronts both with an in-memory
 * cache.
 *
 * <p>Writes from the cache are fire-and-forget (the manager routes them through
 * {@link com.velvinex.lib.data.DatabaseManager#executeAsync}); the JSON backend takes its
 * own lock and tracks pending writes with a dirty flag.
 */
public final class SoloProgressStore {

    /**
     * Table is concatenated into every statement, so it must stay a fixed identifier and never
     * come from input.
     */
    private static final String TABLE = "arcadia_prestige_solo_progress";

    // ══════════════════════════════════════════════════════════════════════
    // JSON Backend (fallback)
    // ══════════════════════════════════════════════════════════════════════

    /** The on-disk file layout: a single map of UUID → snapshot. */
    public static final class FileData {
        /**
         * Keys are UUID.toString(), the same form the database backend uses for its uuid column.
         */
        public Map<String, Entry> players = new HashMap<>();
    }

    /** One player's persisted balance, flattened to plain scalars. */
    public static final class Entry {
        public int points;
        public long lifetime;
        public long playSeconds;
        public int earnedToday;
        public String dayKey = "";
        public String unlocked = "";
    }

    private static final Object JSON_LOCK = new Object();
    /**
     * Both fields are only read or assigned under JSON_LOCK. Null means not yet resolved, or
     * cleared by reset().
     */
    private static volatile JsonFileStore<FileData> jsonStore;
    private static volatile FileData jsonCache;

    /** Players whose in-memory balance has changed and needs persisting. */
    private static final Map<UUID, Boolean> dirty = new ConcurrentHashMap<>();

    private SoloProgressStore() {}

    // ══════════════════════════════════════════════════════════════════════
    // Public API — Backend-agnostic
    // ══════════════════════════════════════════════════════════════════════

    /** {@code true} when balances persist to the database rather than JSON. */
    public static boolean usingDatabase() {
        // Checked on every call rather than once, so each read or write picks its backend at that
        // moment. If the database library can't be reached at all, this falls back to JSON instead
        // of throwing.
        try {
            return com.velvinex.lib.data.DatabaseManager.isDatabaseActive();
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static String backendName() {
        return usingDatabase() ? "database" : "json";
    }

    /** Read a player's persisted balance, or {@code null} if they have no row yet. */
    public static PlayerProgress.Snapshot read(UUID uuid) {
        return usingDatabase()
                ? readFromDatabase(uuid)
                : readFromJson(uuid);
    }

    private static PlayerProgress.Snapshot readFromDatabase(UUID uuid) {
        try (Connection conn = com.velvinex.lib.data.DatabaseManager.getConnection();
             PreparedStatement ps = conn.prepareStatement(
                 "SELECT points, lifetime_earned, play_seconds, earned_today, day_key, unlocked"
               + " FROM " + TABLE + " WHERE uuid = ?")) {
            ps.setString(1, uuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    // A NULL unlocked column becomes an empty list; every other column is taken as
                    // the driver returns it.
                    String unlocked = rs.getString("unlocked");
                    return new PlayerProgress.Snapshot(uuid,
                        rs.getInt("points"),
                        rs.getLong("lifetime_earned"),
                        rs.getLong("play_seconds"),
                        rs.getInt("earned_today"),
                        rs.getString("day_key"),
                        unlocked != null ? unlocked : "");
                }
                // No row is reported as null, the same as a failed query below. Callers keep the
                // player's fresh defaults in both cases.
                return null;
            }
        } catch (SQLException e) {
            ArcadiaDashboard.LOGGER.error("[SoloProgress] Failed to load {}: {}", uuid, e.getMessage());
            return null;
        }
    }

    private static PlayerProgress.Snapshot readFromJson(UUID uuid) {
        synchronized (JSON_LOCK) {
            // Loading the file on first use happens inside jsonData() while this lock is held.
            Entry entry = jsonData().players.get(uuid.toString());
            if (entry == null) return null;
            return new PlayerProgress.Snapshot(uuid,
                entry.points, entry.lifetime, entry.playSeconds,
                entry.earnedToday, entry.dayKey, entry.unlocked);
        }
    }

    /** Mark a player's balance as needing a write. Pure cache operation; the flush persists it. */
    public static void markDirty(UUID uuid) {
        dirty.put(uuid, Boolean.TRUE);
    }

    /** @return {@code true} if there is a pending write for this player. */
    public static boolean isDirty(UUID uuid) {
        return dirty.containsKey(uuid);
    }

    /** Persist one player's balance immediately and, once written, clear their dirty flag. */
    public static void save(PlayerProgress.Snapshot snap) {
        boolean saved;
        if (usingDatabase()) {
            saved = saveToDatabase(snap);
        } else {
            saved = saveToJson(snap, /*flush*/ true);
        }
        // The flag is cleared only when the write succeeded, so the periodic flush retries a
        // failed one. Both writers log errors and swallow them.
        if (saved) dirty.remove(snap.uuid());
    }

    /**
     * Persist many balances under a single flush. Used by the dirty flush and the
     * shutdown hook so a roster of N dirty players costs one JSON write, not N.
     */
    public static void saveAll(Iterable<PlayerProgress.Snapshot> snapshots) {
        if (usingDatabase()) {
            for (PlayerProgress.Snapshot snap : snapshots) {
                if (saveToDatabase(snap)) dirty.remove(snap.uuid());
            }
        } else {
            // Tracks whether the iterable had any elements, so an empty batch never touches the
            // file.
            boolean any = false;
            List<UUID> written = new ArrayList<>();
            // The whole batch runs under one lock, so a concurrent read sees all of it or none of
            // it. The file is written once at the end.
            synchronized (JSON_LOCK) {
                for (PlayerProgress.Snapshot snap : snapshots) {
                    // saveToJson takes JSON_LOCK again. Java monitors are reentrant, so this
                    // nested acquire can't deadlock.
                    saveToJson(snap, /*flush*/ false);
                    written.add(snap.uuid());
                    any = true;
                }
                if (any && flushJson()) written.forEach(dirty::remove);
            }
        }
    }

    // ── Backend-specific writers ──────────────────────────────────────────

    private static boolean saveToDatabase(PlayerProgress.Snapshot snap) {
        // ON DUPLICATE KEY UPDATE only upserts if uuid has a unique or primary key. Every column
        // is overwritten, so the row always matches the latest snapshot.
        try (Connection conn = com.velvinex.lib.data.DatabaseManager.getConnection();
             PreparedStatement ps = conn.prepareStatement(
                 "INSERT INTO " + TABLE
               + " (uuid, points, lifetime_earned, play_seconds, earned_today, day_key, unlocked)"
               + " VALUES (?,?,?,?,?,?,?)"
               + " ON DUPLICATE KEY UPDATE"
               + " points = VALUES(points),"
               + " lifetime_earned = VALUES(lifetime_earned),"
               + " play_seconds = VALUES(play_seconds),"
               + " earned_today = VALUES(earned_today),"
               + " day_key = VALUES(day_key),"
               + " unlocked = VALUES(unlocked)")) {
            ps.setString(1, snap.uuid().toString());
            ps.setInt(2, snap.points());
            ps.setLong(3, snap.lifetimeEarned());
            ps.setLong(4, snap.playSeconds());
            ps.setInt(5, snap.earnedToday());
            ps.setString(6, snap.dayKey());
            ps.setString(7, snap.unlockedCsv());
            ps.executeUpdate();
            return true;
        } catch (SQLException e) {
            ArcadiaDashboard.LOGGER.error("[SoloProgress] Failed to save {}: {}", snap.uuid(), e.getMessage());
            return false;
        }
    }

    private static boolean saveToJson(PlayerProgress.Snapshot snap, boolean flush) {
        synchronized (JSON_LOCK) {
            FileData data = jsonData();
            // A player's first save creates their entry. Later saves update the same object in
            // place.
            Entry entry = data.players.computeIfAbsent(snap.uuid().toString(), k -> new Entry());
            entry.points = snap.points();
            entry.lifetime = snap.lifetimeEarned();
            entry.playSeconds = snap.playSeconds();
            entry.earnedToday = snap.earnedToday();
            entry.dayKey = snap.dayKey();
            entry.unlocked = snap.unlockedCsv();
            return !flush || flushJson();
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    // JSON internals
    // ══════════════════════════════════════════════════════════════════════

    private static FileData jsonData() {
        // The file is loaded once and kept until reset(). Checking and assigning under the lock
        // stops two threads from loading it twice.
        synchronized (JSON_LOCK) {
            if (jsonCache == null) {
                FileData loaded = null;
                // Any failure, including a malformed file, gives an empty map instead of
                // propagating. It is not cached, so no flush writes it over the file and the next
                // access reads the file again.
                try { loaded = store().loadOrCreate(); } catch (Throwable e) {
                    ArcadiaDashboard.LOGGER.error("[SoloProgress] Could not read solo_progress.json, leaving it untouched: {}", e.getMessage());
                    return new FileData();
                }
                if (loaded == null) loaded = new FileData();
                // Covers a file whose "players" value is explicit null.
                if (loaded.players == null) loaded.players = new HashMap<>();
                jsonCache = loaded;
            }
            return jsonCache;
        }
    }

    private static JsonFileStore<FileData> store() {
        synchronized (JSON_LOCK) {
            if (jsonStore == null) {
                var path = filePath();
                try {
                    var parent = path.getParent();
                    // Failing to create the directory is only warned about. The later save will
                    // fail and be logged by flushJson.
                    if (parent != null) Files.createDirectories(parent);
                } catch (Exception e) {
                    ArcadiaDashboard.LOGGER.warn("[SoloProgress] Could not create config directory: {}", e.getMessage());
                }
                jsonStore = new JsonFileStore<>(path, FileData.class, FileData::new);
            }
            return jsonStore;
        }
    }

    private static Path filePath() {
        try {
            return ArcadiaConfigPaths.dataFile("prestige", "solo_progress.json");
        } catch (Throwable ignored) { // NOPMD - lib unavailable; fall back to the default path
            return Path.of("config", "arcadia", "prestige", "solo_progress.json");
        }
    }

    /** @return {@code true} if the file was written. */
    private static boolean flushJson() {
        synchronized (JSON_LOCK) {
            // Nothing is written unless the file has been loaded since the last reset(), so a
            // reset cache or an unreadable file never gets an empty map written over it.
            FileData data = jsonCache;
            if (data == null) return false;
            try { store().save(data); return true; } catch (Throwable e) {
                ArcadiaDashboard.LOGGER.error("[SoloProgress] Failed to write solo_progress.json: {}", e.getMessage());
                return false;
            }
        }
    }

    /** Drop the in-memory caches and force the store to re-resolve. */
    public static void reset() {
        // The next JSON access re-resolves the path and re-reads the file. Pending dirty flags are
        // dropped, so callers must flush first, as shutdown() does.
        synchronized (JSON_LOCK) {
            jsonCache = null;
            jsonStore = null;
        }
        dirty.clear();
    }
}
