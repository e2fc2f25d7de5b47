package com.velvinex.prestige.client;

import com.velvinex.lib.ArcadiaModRegistry;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Prestige client-only mod bus setup.
 *
 * - Registers the effect preview overlay.
 * - Registers the prestige.preview_cosmetic client action.
 */
@Mod.EventBusSubscriber(modid = "arcadia_prestige", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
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
            Minecraft mc = Minecraft.m_91087_();
            // When mc.f_91074_ is null, no cache lookup happens and startPreview receives null.
            String effect = mc.f_91074_ != null
                ? PlayerEffectCache.getEffect(mc.f_91074_.m_20148_())
                : null;
            EffectPreviewHandler.startPreview(effect);
        });
    }
}
