// Replacement for arcadia-lib's permission service. There is no backend until a grade or a node is given
// (the example host's rank and grant commands); grades rank vip < vip+ < mvp < founder.
package com.velvinex.lib.permissions;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class PermissionService {
    private static final List<String> GRADES = List.of("vip", "vip+", "mvp", "founder");
    private static final Map<UUID, String> grades = new ConcurrentHashMap<>();
    private static final Map<UUID, Set<String>> nodes = new ConcurrentHashMap<>();
    private static volatile boolean backend;

    private PermissionService() {}

    public static boolean hasRealBackend() { return backend; }

    public static void setGrade(UUID uuid, String grade) {
        if (!GRADES.contains(grade)) throw new IllegalArgumentException("unknown grade " + grade);
        backend = true;
        grades.put(uuid, grade);
    }

    public static void grant(UUID uuid, String node) {
        backend = true;
        nodes.computeIfAbsent(uuid, k -> ConcurrentHashMap.newKeySet()).add(node);
    }

    /** Removes the backend and everything it gave. */
    public static void clearBackend() {
        backend = false;
        grades.clear();
        nodes.clear();
    }

    /** Whether the player holds the node arcadia.cosmetic.&lt;id&gt;. */
    public static boolean canUseCosmetic(ServerPlayer player, String cosmeticId) {
        return nodes.getOrDefault(player.getUUID(), Set.of()).contains("arcadia.cosmetic." + cosmeticId);
    }

    /** Whether the player's grade is {@code grade} or above. */
    public static boolean hasMinimumGrade(ServerPlayer player, String grade) {
        String held = grades.get(player.getUUID());
        return held != null && GRADES.contains(grade) && GRADES.indexOf(held) >= GRADES.indexOf(grade);
    }
}
