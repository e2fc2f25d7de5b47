// Replacement for arcadia-lib's items: the library's star.
package com.velvinex.lib;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public final class LibModItems {
    private static final Item STAR = new Item("arcadia_star");

    public static final Supplier<Item> ARCADIA_STAR = () -> STAR;

    private LibModItems() {}
}
