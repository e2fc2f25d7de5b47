// Stand-in for the loader's GUI overlay.
package net.neoforged.neoforge.client.gui.overlay;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface IGuiOverlay {
    void render(GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight);
}
