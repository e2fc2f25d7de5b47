package com.velvinex.prestige.progression;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Mutable per-player progression state: current points, lifetime earned,
 * accumulated active playtime, today's earned-points counter (for the
 * daily cap) and the set of unlocked cosmetic/reward IDs.
 *
 * <p>Purely in-memory; {@link #snapshot()} produces a detached
 * {@link Snapshot} for persistence.</p>
 *
 * <p>Thread-safety: {@code unlocked} is a synchronized set so a snapshot
 * can be taken safely while other code mutates it.</p>
 */
public final class PlayerProgress {

    private final UUID uuid;
    private int points;
    private long lifetimeEarned;
    private long playSeconds;
    private int earnedToday;
    private String dayKey;
    /**
     * Iterating a synchronized set requires holding its lock, which unlocked() does. The numeric
     * fields and dayKey have no lock of their own.
     */
    private final Set<String> unlocked =
            Collections.synchronizedSet(new LinkedHashSet<>());

    public PlayerProgress(UUID uuid) {
        this.uuid = uuid;
        this.dayKey = "";
    }

    public UUID uuid() { return uuid; }

    public int points() { return points; }

    public long lifetimeEarned() { return lifetimeEarned; }

    public long playSeconds() { return playSeconds; }

    public int earnedToday() { return earnedToday; }

    public String dayKey() { return dayKey; }

    /** Unmodifiable snapshot of unlocked IDs in grant order. */
    public Set<String> unlocked() {
        // The copy is made under the set's lock so a concurrent unlock or revoke cannot disturb
        // the iteration.
        synchronized (unlocked) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(unlocked));
        }
    }

    /** True if {@code effectId} has been unlocked. */
    public boolean hasUnlocked(String effectId) {
        return effectId != null && unlocked.contains(effectId);
    }

    public int unlockedCount() { return unlocked.size(); }

    /**
     * Credits points, honouring the daily cap for {@code todayKey}. The
     * day counter resets whenever the day key changes.
     *
     * @param amount   requested points; {@code <= 0} grants nothing
     * @param todayKey current day key used to detect rollover
     * @param dailyCap per-day point ceiling; {@code <= 0} disables the cap
     * @return points actually granted (may be less than {@code amount} when
     *         the daily cap clamps the award)
     */
    public int credit(int amount, String todayKey, int dailyCap) {
        if (amount <= 0) return 0;
        // todayKey must be non-null. A changed key resets the day counter before the cap is
        // checked, so the first credit of a new day sees the full cap.
        if (!todayKey.equals(dayKey)) {
            dayKey = todayKey;
            earnedToday = 0;
        }
        int granted = amount;
        if (dailyCap > 0) {
            // Cap 100, earnedToday 90 and amount 25 grant 10. The next call then returns 0.
            int remaining = dailyCap - earnedToday;
            if (remaining <= 0) return 0; // cap reached
            granted = Math.min(amount, remaining);
        }
        points += granted;
        lifetimeEarned += granted;
        earnedToday += granted;
        return granted;
    }

    /** Spends points when affordable. @return true if deducted. */
    public boolean spend(int amount) {
        // Negative amounts are refused, so spending can never raise the balance. Zero always
        // succeeds.
        if (amount < 0 || points < amount) return false;
        points -= amount;
        return true;
    }

    /** Marks {@code effectId} unlocked. @return true if newly unlocked. */
    public boolean unlock(String effectId) {
        // Null, empty and already-held IDs all return false and leave the set unchanged.
        return effectId != null && !effectId.isEmpty() && unlocked.add(effectId);
    }

    /** Removes an unlock. @return true if removed. */
    public boolean revoke(String effectId) {
        return effectId != null && unlocked.remove(effectId);
    }

    /** Accumulates active playtime; non-positive values are ignored. */
    public void addPlaySeconds(long seconds) {
        if (seconds > 0) this.playSeconds += seconds;
    }

    /** Hard-sets the balance, clamped at zero. */
    public void setPoints(int value) {
        this.points = Math.max(0, value);
    }

    /** Resets all progress and unlocks. */
    public void clear() {
        points = 0;
        lifetimeEarned = 0L;
        playSeconds = 0L;
        earnedToday = 0;
        dayKey = "";
        unlocked.clear();
    }

    /** Immutable copy suitable for an async database write. */
    public Snapshot snapshot() {
        // IDs are joined with commas and restore splits on commas, so an ID that contains a comma
        // would not survive a round trip.
        return new Snapshot(uuid, points, lifetimeEarned, playSeconds,
                earnedToday, dayKey, String.join(",", unlocked()));
    }

    /** Replaces in-memory state from a persisted row. */
    public void restore(int points, long lifetimeEarned, long playSeconds,
                        int earnedToday, String dayKey, String unlockedCsv) {
        // Negative stored values are clamped to zero.
        this.points = Math.max(0, points);
        this.lifetimeEarned = Math.max(0, lifetimeEarned);
        this.playSeconds = Math.max(0, playSeconds);
        this.earnedToday = Math.max(0, earnedToday);
        this.dayKey = dayKey != null ? dayKey : "";
        // Unlocks are replaced, not merged.
        unlocked.clear();
        if (unlockedCsv != null && !unlockedCsv.isBlank()) {
            for (String id : unlockedCsv.split(",")) {
                // Entries are trimmed and blanks are skipped, so " a, ,b" restores as {a, b}.
                String t = id.trim();
                if (!t.isEmpty()) unlocked.add(t);
            }
        }
    }

    /** Detached copy of the progression state. */
    public record Snapshot(UUID uuid, int points, long lifetimeEarned,
                           long playSeconds, int earnedToday, String dayKey,
                           String unlockedCsv) {}
}
