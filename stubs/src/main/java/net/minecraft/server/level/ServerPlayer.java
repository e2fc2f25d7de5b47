// Stand-in for the game's server-side player: game mode, and the screen it has open.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    /** The open menu, or null. */
    public Object containerMenu;
    public boolean spectator;

    public ServerPlayer(Level level, GameProfile profile) {
        super(level, profile);
    }

    public boolean isSpectator() { return spectator; }

    public void closeContainer() {
        if (containerMenu == null) return;
        containerMenu = null;
        System.out.println("[screen " + getGameProfile().getName() + "] closed");
    }
}
