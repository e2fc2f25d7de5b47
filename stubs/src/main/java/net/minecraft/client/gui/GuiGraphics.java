// Stand-in for the game's GUI drawing: each string drawn is printed as a [hud] line.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public int drawString(Font font, Component text, int x, int y, int color) {
        System.out.println("[hud] " + text.getString());
        return x;
    }
}
