// Replacement for arcadia-lib's mod registry (the library is not served): client actions by id, and pet
// display items.
package com.velvinex.lib;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.ItemStack;

public final class ArcadiaModRegistry {
    private static final Map<String, Runnable> CLIENT_ACTIONS = new ConcurrentHashMap<>();

    private ArcadiaModRegistry() {}

    public static void registerClientAction(String id, Runnable action) {
        CLIENT_ACTIONS.put(id, action);
    }

    /** Runs the client action registered as {@code id}; false when there is none. */
    public static boolean fireClientAction(String id) {
        Runnable action = CLIENT_ACTIONS.get(id);
        if (action != null) action.run();
        return action != null;
    }

    /** The item that shows a player's pet of {@code mobType}: EMPTY, as this replacement keeps no pets. */
    public static ItemStack getPetItemForDisplay(UUID owner, String mobType) {
        return ItemStack.EMPTY;
    }
}
