// Stand-in for the game's entity: type, level, id, position and facing.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid;
    private double x, y, z;
    private float yRot, xRot;

    public Entity(EntityType<?> type, Level level, UUID uuid) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
    }

    public UUID getUUID() { return uuid; }

    public UUID m_20148_() { return getUUID(); }

    public Level level() { return level; }

    public EntityType<?> getType() { return type; }

    public MinecraftServer getServer() { return level.getServer(); }

    public MinecraftServer m_20194_() { return getServer(); }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    /**
     * Only the given values are stored, while the game also moves the bounding box and sets the
     * previous position and rotation.
     */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
