// Stand-in for the loader's overlay registration: the overlays registered, in order, by id.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.overlay.IGuiOverlay;

public class RegisterGuiOverlaysEvent extends Event {
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) { overlays.put(id, overlay); }
}
