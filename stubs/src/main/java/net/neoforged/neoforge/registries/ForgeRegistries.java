// Stand-in for the loader's registry keys: a registry is named by the class of its entries.
package net.neoforged.neoforge.registries;

import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    public static final Class<Item> ITEMS = Item.class;

    private ForgeRegistries() {}
}
