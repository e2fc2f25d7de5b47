// Stand-in for the game's player: profile, inventory, and the messages it is shown (printed, one a line).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level, profile.getId());
        this.profile = profile;
    }

    public GameProfile getGameProfile() { return profile; }

    public Component getName() { return Component.literal(profile.getName()); }

    public Component m_7755_() { return getName(); }

    public Inventory getInventory() { return inventory; }

    /** Shows a message in chat, or in the action bar when {@code actionBar} is true. */
    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println("[" + (actionBar ? "actionbar " : "chat ") + profile.getName() + "] " + message.getString());
    }

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }
}
