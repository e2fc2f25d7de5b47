package com.velvinex.prestige.client;

import com.velvinex.lib.ArcadiaModRegistry;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterGuiOverlaysEvent;
import net.neoforged.neoforge.client.gui.overlay.VanillaGuiOverlay;

/**
 * Prestige client-only mod bus setup.
 *
 * - Registers the effect preview overlay.
 * - Registers the prestige.preview_cosmetic client action.
 */
@EventBusSubscriber(modid = "arcadia_prestige", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PrestigeClientModEvents {

    /**
     * Static event handlers only; never instantiated.
     */
    private PrestigeClientModEvents() {}

    /**
     * Loaded only on the client dist, so the overlay is never registered on a dedicated server.
     */
    @SubscribeEvent
    public static void onRegisterGuiOverlays(RegisterGuiOverlaysEvent event) {
        // Register effect preview overlay above the player health bar.
        event.registerAbove(VanillaGuiOverlay.PLAYER_HEALTH.id(), "effect_preview", EffectPreviewHandler.OVERLAY);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Register the client cosmetic preview action.
        ArcadiaModRegistry.registerClientAction("prestige.preview_cosmetic", () -> {
            // Runs when the action fires, not at setup, so the lookup uses whoever is present at
            // that moment.
            Minecraft mc = Minecraft.getInstance();
            // When mc.player is null, no cache lookup happens and startPreview receives null.
            String effect = mc.player != null
                ? PlayerEffectCache.getEffect(mc.player.getUUID())
                : null;
            EffectPreviewHandler.startPreview(effect);
        });
    }
}
