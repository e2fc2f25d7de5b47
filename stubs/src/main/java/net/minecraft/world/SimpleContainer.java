// Stand-in for the game's simple container: a fixed row of stacks.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() { return items.length; }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }
}
