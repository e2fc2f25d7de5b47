// Stand-in for the game's item: an id, and a display name made from it.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final String id;

    public Item(String id) {
        this.id = id;
    }

    @Override
    public Item asItem() { return this; }

    /** "experience_bottle" shows as "Experience bottle". */
    public Component getDescription() {
        String words = id.replace('_', ' ');
        return Component.literal(Character.toUpperCase(words.charAt(0)) + words.substring(1));
    }

    @Override
    public String toString() { return id; }
}
