package com.velvinex.prestige.cosmetic;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

/**
 * The id feeds both the translation key and the permission node, so renaming an id changes both.
 */
public record CosmeticEffect(
        String id,
        CosmeticGroup group,
        CosmeticTier tier,
        int weight,
        Supplier<Item> icon
) {
    /** Whether this effect's group is a movement group (see {@link CosmeticGroup#movement}). */
    public boolean movement() {
        return group.movement;
    }

    /** Localized name: "arcadia_prestige.particle.<id>". */
    public Component displayName() {
        return Component.translatable("arcadia_prestige.particle." + id);
    }

    /** Permission node that grants using this effect. */
    public String permissionNode() {
        // For example, id "hearts" gives "arcadia.cosmetic.hearts".
        return "arcadia.cosmetic." + id;
    }
}
