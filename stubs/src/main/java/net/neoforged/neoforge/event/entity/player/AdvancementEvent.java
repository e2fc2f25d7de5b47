// Stand-in for the loader's advancement events.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/**
 * Unlike the loader's version, this is not a PlayerEvent, so PlayerEvent listeners never receive
 * it.
 */
public abstract class AdvancementEvent extends Event {
    private final Player player;
    private final AdvancementHolder advancement;

    protected AdvancementEvent(Player player, AdvancementHolder advancement) {
        this.player = player;
        this.advancement = advancement;
    }

    public Player getEntity() { return player; }

    public AdvancementHolder getAdvancement() { return advancement; }

    public static class AdvancementEarnEvent extends AdvancementEvent {
        public AdvancementEarnEvent(Player player, AdvancementHolder advancement) { super(player, advancement); }
    }
}
