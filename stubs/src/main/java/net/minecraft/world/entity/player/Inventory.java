// Stand-in for the game's player inventory: a list of stacks, equal unnamed items merged.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();

    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (ItemStack held : items) {
            if (held.getItem() == stack.getItem() && !held.hasCustomHoverName() && !stack.hasCustomHoverName()) {
                held.grow(stack.getCount());
                return true;
            }
        }
        items.add(stack.copy());
        return true;
    }
}
