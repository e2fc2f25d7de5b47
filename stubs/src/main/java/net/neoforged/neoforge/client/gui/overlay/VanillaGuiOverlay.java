// Stand-in for the game's own HUD layers, named so that mod overlays can be placed beside them.
package net.neoforged.neoforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    PLAYER_HEALTH;

    public ResourceLocation id() { return ResourceLocation.fromNamespaceAndPath("minecraft", "player_health"); }
}
