// Stand-in for the game's enchantment table: the one enchantment the project names.
package net.minecraft.world.item.enchantment;

public final class Enchantments {
    public static final Enchantment f_44986_ = new Enchantment("f_44986_");

    private Enchantments() {}
}
