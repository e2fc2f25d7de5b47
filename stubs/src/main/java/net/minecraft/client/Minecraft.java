// Stand-in for the game client: its local player, open screen and font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The local player, null until one has joined. */
    public LocalPlayer player;
    /** The open screen, null in-world. */
    public Object screen;
    public final Font font = new Font();

    public static Minecraft getInstance() { return INSTANCE; }
}
