package com.velvinex.prestige.progression;

import com.velvinex.lib.permissions.PermissionService;
import com.velvinex.prestige.ArcadiaDashboard;
import com.velvinex.prestige.config.PrestigeConfig;
import com.velvinex.prestige.cosmetic.CosmeticEffect;
import com.velvinex.prestige.cosmetic.CosmeticEffects;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Runtime hub for solo-progression mode.
 *
 * <p>Owns the in-memory balance cache and is the single chokepoint for every point credit
 * and unlock, so the daily cap and persistence to {@link SoloProgressStore} stay
 * consistent no matter which mini-game awarded the points.
 *
 * <h3>Activation</h3>
 * Governed by {@link PrestigeConfig#SOLO_PROGRESSION_MODE}: {@code AUTO} turns it on exactly
 * when no permission backend is installed. {@link #isEnabled()} is the one gate every
 * caller checks.
 */
public final class SoloProgressionManager {

    /** Why an unlock succeeded or was refused. */
    public enum UnlockResult {
        SUCCESS,
        /** The mode is disabled — callers shouldn't reach this, but guard anyway. */
        DISABLED,
        /** The effect id is not a known cosmetic, or it can't be bought. */
        UNKNOWN_EFFECT,
        /** Already owned — by an earlier buy or a rank grant. */
        ALREADY_OWNED,
        /** The buy was attempted but the balance is below the price. */
        INSUFFICIENT_POINTS,
    }

    /** In-memory balance cache, keyed by player UUID. */
    private static final Map<UUID, PlayerProgress> CACHE = new ConcurrentHashMap<>();
    /** Per-player set of effect ids we've already announced as newly affordable this session. */
    private static final Map<UUID, Set<String>> notifiedAffordable = new ConcurrentHashMap<>();
    /** Per-player timestamp of the last earning toast, for throttling. */
    private static final Map<UUID, Long> lastEarningToast = new ConcurrentHashMap<>();
    /** Minimum gap between earning toasts per player. */
    private static final long EARNING_TOAST_INTERVAL_MS = 2_000L;

    private SoloProgressionManager() {}

    // ── Activation ────────────────────────────────────────────────────────

    /**
     * Whether solo progression is active. {@code NEVER} → off, {@code ALWAYS} → on, and
     * {@code AUTO} → on exactly when no permission backend is installed.
     */
    public static boolean isEnabled() {
        // A switch over the enum with every constant covered, so adding a mode makes this fail to
        // compile until it is handled.
        return switch (PrestigeConfig.SOLO_PROGRESSION_MODE) {
            case NEVER -> false;
            case ALWAYS -> true;
            // Evaluated on each call, so installing or removing a permission backend at runtime
            // flips the mode.
            case AUTO -> !hasPermissionBackend();
        };
    }

    private static boolean hasPermissionBackend() {
        try {
            return PermissionService.hasRealBackend();
        } catch (Throwable ignored) { // NOPMD - permission lib unavailable
            return false;
        }
    }

    // ── Cost ──────────────────────────────────────────────────────────────

    /** Point price for {@code effectId}, or a negative value when it can't be bought. */
    public static int cost(String effectId) {
        // Negative means not for sale. Every caller checks price < 0 before comparing against a
        // balance.
        return PrestigeConfig.soloCost(effectId);
    }

    // ── Lookup ────────────────────────────────────────────────────────────

    public static PlayerProgress get(UUID uuid) {
        // Creates an empty entry when absent, so any lookup through here leaves a cache slot
        // behind.
        return CACHE.computeIfAbsent(uuid, PlayerProgress::new);
    }

    /** Does the player own {@code effectId}? Always {@code false} when the mode is off. */
    public static boolean hasUnlocked(UUID uuid, String effectId) {
        if (!isEnabled()) return false;
        // Uses a plain get so an ownership query never creates a slot. Unknown players own
        // nothing.
        PlayerProgress progress = CACHE.get(uuid);
        return progress != null && progress.hasUnlocked(effectId);
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────

    /** Warm the player's cache from the store on login. Server-thread entry; the read is async. */
    public static void onLogin(ServerPlayer player) {
        if (!isEnabled()) return;
        UUID uuid = player.getUUID();
        // Create a fresh cache slot now so the player has a balance while the async load runs.
        PlayerProgress progress = new PlayerProgress(uuid);
        CACHE.put(uuid, progress);
        // Captured on the calling thread so the async task can post its result back.
        MinecraftServer server = player.getServer();
        com.velvinex.lib.data.DatabaseManager.executeAsync(() -> {
            PlayerProgress.Snapshot snap = SoloProgressStore.read(uuid);
            // A null read, meaning no row or a failed read, leaves the default balance created
            // above.
            if (snap == null) return;
            // What was earned, played or unlocked in this slot while the read ran is added onto the
            // stored balance; today's counter carries over only when the day is the same.
            Runnable apply = () -> {
                PlayerProgress.Snapshot live = progress.snapshot();
                boolean sameDay = live.dayKey().isEmpty() || live.dayKey().equals(snap.dayKey());
                progress.restore(
                    snap.points() + live.points(), snap.lifetimeEarned() + live.lifetimeEarned(),
                    snap.playSeconds() + live.playSeconds(),
                    (sameDay ? snap.earnedToday() : 0) + live.earnedToday(), sameDay ? snap.dayKey() : live.dayKey(),
                    snap.unlockedCsv() + "," + live.unlockedCsv());
            };
            // Hop back to the server thread for the cache mutation.
            if (server != null) server.execute(apply);
            else apply.run();
        });
    }

    /** Flush + evict on logout so the store reflects the player's final balance. */
    public static void onLogout(ServerPlayer player) {
        UUID uuid = player.getUUID();
        // Removed before saving so a concurrent flushDirty no longer picks this player up.
        PlayerProgress progress = CACHE.remove(uuid);
        notifiedAffordable.remove(uuid);
        lastEarningToast.remove(uuid);
        if (progress != null && SoloProgressStore.isDirty(uuid)) {
            // The snapshot is taken here, before the async hop, so the write uses the balance as
            // it stood at logout.
            PlayerProgress.Snapshot snap = progress.snapshot();
            com.velvinex.lib.data.DatabaseManager.executeAsync(() -> SoloProgressStore.save(snap));
        }
    }

    /** Persist every dirty balance in one asynchronous batch. */
    public static void flushDirty() {
        List<PlayerProgress.Snapshot> pending = new ArrayList<>();
        // Iterating a ConcurrentHashMap view doesn't throw on concurrent changes. Players added or
        // removed mid-loop may or may not be included.
        for (PlayerProgress progress : CACHE.values()) {
            if (SoloProgressStore.isDirty(progress.uuid())) {
                pending.add(progress.snapshot());
            }
        }
        if (pending.isEmpty()) return;
        // One async saveAll for the whole list, so the JSON backend writes its file once.
        com.velvinex.lib.data.DatabaseManager.executeAsync(() -> SoloProgressStore.saveAll(pending));
    }

    /** Synchronous flush — used on shutdown so balances survive server stop. */
    public static void shutdown() {
        List<PlayerProgress.Snapshot> pending = new ArrayList<>();
        for (PlayerProgress progress : CACHE.values()) {
            if (SoloProgressStore.isDirty(progress.uuid())) {
                pending.add(progress.snapshot());
            }
        }
        if (!pending.isEmpty()) {
            // Runs on the calling thread, so the write finishes before the caches below are
            // cleared. Throwable is caught so the clearing always runs.
            try { SoloProgressStore.saveAll(pending); } catch (Throwable e) {
                ArcadiaDashboard.LOGGER.error("[SoloProgress] Final flush failed: {}", e.getMessage());
            }
        }
        CACHE.clear();
        notifiedAffordable.clear();
        lastEarningToast.clear();
        SoloProgressStore.reset();
    }

    // ── Earning ───────────────────────────────────────────────────────────

    /**
     * Credit {@code amount} points to {@code player}, subject to the daily cap, and surface the
     * result per config. No-op (returns 0) when the mode is disabled or the amount is non-positive.
     *
     * @param sourceKey short label (e.g. "parkour") used in the earning toast
     * @return amount actually credited
     */
    public static int award(ServerPlayer player, int amount, String sourceKey) {
        // These checks come before get(), so rejected calls never create a cache slot.
        if (!isEnabled() || amount <= 0 || player == null) return 0;
        PlayerProgress progress = get(player.getUUID());
        // May grant less than amount when near the cap. For example, with a cap of 100 and 90
        // earned today, an award of 25 grants 10. The day key lets credit start a new day's count.
        int granted = progress.credit(amount, todayKey(), PrestigeConfig.SOLO_CAP_PER_DAY);
        if (granted <= 0) return 0; // daily cap reached
        SoloProgressStore.markDirty(player.getUUID());

        if (PrestigeConfig.SOLO_SHOW_EARNINGS) {
            showEarningToast(player, granted, sourceKey, progress.points());
        }
        if (PrestigeConfig.SOLO_SHOW_AFFORDABLE) {
            notifyNewlyAffordable(player, progress);
        }
        return granted;
    }

    /** Credit passive play-time (in seconds). Play-time is uncapped. */
    public static void creditPlaytime(ServerPlayer player, long seconds) {
        if (!isEnabled() || player == null || seconds <= 0) return;
        get(player.getUUID()).addPlaySeconds(seconds);
        SoloProgressStore.markDirty(player.getUUID());
    }

    /** Throttled action-bar "you earned +N" toast showing the amount, its source and the new balance. */
    private static void showEarningToast(ServerPlayer player, int granted, String sourceKey, int balance) {
        long now = System.currentTimeMillis();
        Long last = lastEarningToast.get(player.getUUID());
        // A suppressed toast doesn't move the timer. Awards at 0 ms, 1500 ms and 2100 ms show
        // toasts at 0 and 2100 only.
        if (last != null && now - last < EARNING_TOAST_INTERVAL_MS) return;
        lastEarningToast.put(player.getUUID(), now);

        player.displayClientMessage(
            Component.translatable("arcadia_prestige.progress.earned",
                granted,
                Component.translatable("arcadia_prestige.progress.source." + sourceKey),
                balance)
            .withStyle(ChatFormatting.AQUA),
            true); // action-bar
    }

    /** Chat-notify once per effect per session when it first becomes affordable. */
    private static void notifyNewlyAffordable(ServerPlayer player, PlayerProgress progress) {
        // The set is cleared on logout and admin reset, so each effect is announced at most once
        // per session.
        Set<String> notified = notifiedAffordable.computeIfAbsent(player.getUUID(),
            k -> Collections.synchronizedSet(new LinkedHashSet<>()));
        for (CosmeticEffect fx : CosmeticEffects.ALL) {
            // Effects are scanned in CosmeticEffects.ALL order, so the first affordable one in
            // that order is announced first. Others wait for later awards.
            if (progress.hasUnlocked(fx.id()) || notified.contains(fx.id())) continue;
            int price = cost(fx.id());
            if (price < 0 || progress.points() < price) continue;
            notified.add(fx.id());
            player.sendSystemMessage(
                Component.translatable("arcadia_prestige.progress.affordable",
                    fx.displayName().copy().withStyle(ChatFormatting.AQUA), price)
                .withStyle(ChatFormatting.GOLD));
            return; // one notification per award pass keeps chat calm
        }
    }

    // ── Spending ──────────────────────────────────────────────────────────

    /**
     * Unlock {@code effectId} for {@code player} by spending points.
     */
    public static UnlockResult tryUnlock(ServerPlayer player, String effectId) {
        if (!isEnabled()) return UnlockResult.DISABLED;
        CosmeticEffect fx = CosmeticEffects.byId(effectId);
        if (fx == null) return UnlockResult.UNKNOWN_EFFECT;

        PlayerProgress progress = get(player.getUUID());
        // Ownership is checked before price, so an owned effect that isn't for sale reports
        // ALREADY_OWNED rather than UNKNOWN_EFFECT.
        if (progress.hasUnlocked(fx.id())) return UnlockResult.ALREADY_OWNED;
        // Also granted by a rank — owned even if not in our set.
        if (grantedByRank(player, fx.id())) return UnlockResult.ALREADY_OWNED;

        int price = cost(fx.id());
        if (price < 0) return UnlockResult.UNKNOWN_EFFECT; // not purchasable

        // unlock() runs only after spend() reports success.
        if (!progress.spend(price)) return UnlockResult.INSUFFICIENT_POINTS;
        progress.unlock(fx.id());
        SoloProgressStore.markDirty(player.getUUID());
        // Persist the deduction immediately — a purchase is a meaningful, user-visible event.
        PlayerProgress.Snapshot snap = progress.snapshot();
        com.velvinex.lib.data.DatabaseManager.executeAsync(() -> SoloProgressStore.save(snap));
        return UnlockResult.SUCCESS;
    }

    /** Does a rank grant {@code effectId}? */
    private static boolean grantedByRank(ServerPlayer player, String effectId) {
        return com.velvinex.prestige.cosmetic.CosmeticAccess.hasRankGrant(player, effectId);
    }

    // ── Admin ─────────────────────────────────────────────────────────────

    /** Set a player's spendable balance (admin). */
    public static void setPoints(ServerPlayer player, int value) {
        // Admin operations don't check isEnabled() and write even when the mode is off.
        PlayerProgress progress = get(player.getUUID());
        progress.setPoints(value);
        markAndSave(progress);
    }

    /**
     * Add (or remove) points from a player's balance.
     *
     * <p>When {@code amount} is non-negative this goes through {@link PlayerProgress#credit} with a
     * cap argument of 0 instead of the configured daily cap. Negative amounts go through
     * {@link PlayerProgress#setPoints} instead (there's no "earning" to record).
     */
    public static void addPoints(ServerPlayer player, int amount) {
        PlayerProgress progress = get(player.getUUID());
        if (amount >= 0) {
            // An amount of 0 still goes through credit and is saved.
            progress.credit(amount, todayKey(), 0);
        } else {
            progress.setPoints(progress.points() + amount);
        }
        markAndSave(progress);
    }

    /** Admin-grant {@code effectId} for free, bypassing the price (a deliberate override). */
    public static boolean forceUnlock(ServerPlayer player, String effectId) {
        CosmeticEffect fx = CosmeticEffects.byId(effectId);
        if (fx == null) return false;
        PlayerProgress progress = get(player.getUUID());
        // unlock() returns false when the id is already in the set, and then nothing is saved.
        if (!progress.unlock(fx.id())) return false; // already owned
        markAndSave(progress);
        return true;
    }

    /** Admin-revoke an owned effect; returns {@code false} if it wasn't owned. */
    public static boolean forceLock(ServerPlayer player, String effectId) {
        CosmeticEffect fx = CosmeticEffects.byId(effectId);
        if (fx == null) return false;
        PlayerProgress progress = get(player.getUUID());
        if (!progress.revoke(fx.id())) return false;
        markAndSave(progress);
        return true;
    }

    /** Wipe a player's balance and unlock set entirely (admin). */
    public static void reset(ServerPlayer player) {
        PlayerProgress progress = get(player.getUUID());
        progress.clear();
        // Clearing the notified set lets affordability messages fire again as the player re-earns.
        notifiedAffordable.remove(player.getUUID());
        markAndSave(progress);
    }

    /** Mark dirty and persist immediately — admin ops are explicit, so users expect them saved. */
    private static void markAndSave(PlayerProgress progress) {
        // The flag is set before the async save. save() clears it once written, so a flush in
        // between still sees the player as dirty.
        SoloProgressStore.markDirty(progress.uuid());
        PlayerProgress.Snapshot snap = progress.snapshot();
        com.velvinex.lib.data.DatabaseManager.executeAsync(() -> SoloProgressStore.save(snap));
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    /** ISO date key for daily-cap rollover. */
    public static String todayKey() {
        // Uses the server's default time zone, so the daily cap rolls over at local midnight. The
        // key is in yyyy-MM-dd form.
        return LocalDate.now().toString();
    }

    /** Effects the player can currently afford, cheapest first. */
    public static List<CosmeticEffect> affordable(ServerPlayer player) {
        // Creates a cache slot for players not yet cached.
        PlayerProgress progress = get(player.getUUID());
        List<CosmeticEffect> list = new ArrayList<>();
        for (CosmeticEffect fx : CosmeticEffects.ALL) {
            if (progress.hasUnlocked(fx.id())) continue;
            int price = cost(fx.id());
            if (price >= 0 && progress.points() >= price) list.add(fx);
        }
        // List.sort is stable, so effects with equal prices keep their CosmeticEffects.ALL order.
        list.sort((a, b) -> Integer.compare(cost(a.id()), cost(b.id())));
        return list;
    }
}
