// Stand-in for the game's command source: the player who runs a command.
package net.minecraft.commands;

import net.minecraft.server.level.ServerPlayer;

public record CommandSourceStack(ServerPlayer player) {
    /** The player, or null when the server console runs the command. */
    public ServerPlayer getPlayer() { return player; }
}
