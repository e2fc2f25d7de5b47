// Stand-in for the game's entity types: the ones the project and the example host name.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class EntityType<T extends Entity> {
    private static final Map<String, EntityType<?>> BY_ID = new LinkedHashMap<>();

    public static final EntityType<Entity> ENDER_DRAGON = create("ender_dragon");
    public static final EntityType<Entity> WITHER = create("wither");
    public static final EntityType<Entity> WARDEN = create("warden");
    public static final EntityType<Entity> ELDER_GUARDIAN = create("elder_guardian");
    public static final EntityType<Entity> ZOMBIE = create("zombie");
    public static final EntityType<Entity> COW = create("cow");
    public static final EntityType<Entity> PLAYER = create("player");

    private final ResourceLocation id;

    private EntityType(ResourceLocation id) {
        this.id = id;
    }

    private static EntityType<Entity> create(String path) {
        EntityType<Entity> type = new EntityType<>(ResourceLocation.fromNamespaceAndPath("minecraft", path));
        BY_ID.put(type.id.toString(), type);
        return type;
    }

    public static ResourceLocation getKey(EntityType<?> type) { return type.id; }

    /**
     * Only the seven types declared above are found; any other id, even one the game registers
     * such as minecraft:skeleton, gives an empty result.
     */
    public static Optional<EntityType<?>> byString(String id) {
        return Optional.ofNullable(BY_ID.get(ResourceLocation.parse(id).toString()));
    }

    @Override
    public String toString() { return id.toString(); }
}
