// Stand-in for the game's enchantment: only an id.
package net.minecraft.world.item.enchantment;

public record Enchantment(String id) {}
