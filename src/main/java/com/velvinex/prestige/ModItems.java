/*
 * Creates the deferred item register bound to the arcadia_prestige namespace; this class adds no
 * entries to it itself.
 */
package com.velvinex.prestige;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.ForgeRegistries;

/**
 * DeferredRegister for prestige items only.
 */
public class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "arcadia_prestige");
}
