package com.velvinex.prestige.cosmetic;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

/**
 * A cluster of small items that travels alongside an effect.
 *
 * @param shape which formation to use
 * @param count how many instances to draw
 * @param scale per-instance size
 * @param spinPerTick spin each instance makes per tick
 * @param radius formation radius
 * @param height formation height
 * @param cycleSpeed speed of the formation's cycle
 * @param parts item suppliers used across the instances
 */
public record CosmeticCompanion(
        CosmeticCompanion.Shape shape,
        int count,
        float scale,
        float spinPerTick,
        double radius,
        double height,
        double cycleSpeed,
        List<Supplier<ItemStack>> parts
) {

    /** Formations a companion can travel in. */
    public enum Shape {
        ORBIT,
        ORRERY,
        COLUMN,
        SHOULDER,
        SWARM,
        PENDULUM,
        SPIRAL,
        COMET,
        METEOR
    }

    /** A cluster needs a positive count and at least one part. */
    public CosmeticCompanion {
        // A count of zero or less would draw nothing, so it is rejected at construction.
        if (count < 1) {
            throw new IllegalArgumentException("companion count must be positive");
        }
        // A null list throws NullPointerException here instead of IllegalArgumentException.
        if (parts.isEmpty()) {
            throw new IllegalArgumentException("companion needs at least one part");
        }
        // The immutable copy keeps later changes to the caller's list out. List.copyOf also
        // rejects null elements.
        parts = List.copyOf(parts);
    }
}
