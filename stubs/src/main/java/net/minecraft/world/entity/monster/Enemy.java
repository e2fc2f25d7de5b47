// Stand-in for the game's marker of hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {}
