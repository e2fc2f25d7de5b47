// Stand-in for the game's level: which side it lives on and its server.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

public class Level {
    private final boolean clientSide;
    private final MinecraftServer server;

    public Level(boolean clientSide, MinecraftServer server) {
        this.clientSide = clientSide;
        this.server = server;
    }

    public boolean isClientSide() { return clientSide; }

    public MinecraftServer getServer() { return server; }
}
