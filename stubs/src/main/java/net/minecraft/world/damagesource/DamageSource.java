// Stand-in for the game's damage source: who dealt it, if anyone.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(Entity attacker) {
    public Entity getEntity() { return attacker; }
}
