package com.velvinex.prestige.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-player, per-action debounce for client→server packets. Rejects packets
 * that arrive too soon after the previous accepted packet of the same kind.
 *
 * <p>Usage at the head of a server-receive handler whose payload has a side effect:
 * <pre>{@code
 * if (!RequestThrottle.tryAcquire(player.getUUID(), "equip_effect", 300L)) return;
 * }</pre>
 */
public final class RequestThrottle {

    /**
     * The key is "uuid:action" and the value is the wall-clock millis of the last accepted
     * request. Entries are removed only by forget or reset.
     */
    private static final Map<String, Long> lastAccepted = new ConcurrentHashMap<>();

    private RequestThrottle() {}

    /** Composite key — same player on different actions don't share budget. */
    private static String key(UUID uuid, String action) {
        return uuid + ":" + action;
    }

    /**
     * Try to acquire a slot for {@code uuid} on {@code action}, allowing one acceptance every
     * {@code cooldownMs} milliseconds.
     *
     * @return {@code true} if the packet is accepted (proceed with side effect), {@code false}
     *         if the request should be silently dropped.
     */
    public static boolean tryAcquire(UUID uuid, String action, long cooldownMs) {
        String k = key(uuid, action);
        long now = System.currentTimeMillis();
        Long last = lastAccepted.get(k);
        // Rejected requests do not refresh the timestamp. With a 300 ms cooldown and an acceptance
        // at t=1000, a request at 1299 is dropped and one at 1300 is accepted.
        if (last != null && (now - last) < cooldownMs) return false;
        lastAccepted.put(k, now);
        return true;
    }

    /** Drop any tracked state for the player. Call from logout to keep the map bounded. */
    public static void forget(UUID uuid) {
        // The trailing colon limits removal to this exact UUID's keys, across all actions.
        String prefix = uuid + ":";
        lastAccepted.keySet().removeIf(k -> k.startsWith(prefix));
    }

    /** Clears all tracked state. */
    public static void reset() {
        lastAccepted.clear();
    }
}
