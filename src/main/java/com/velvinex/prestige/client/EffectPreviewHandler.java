package com.velvinex.prestige.client;

import com.velvinex.prestige.config.PrestigeClientConfig;
import com.velvinex.prestige.cosmetic.CosmeticEffect;
import com.velvinex.prestige.cosmetic.CosmeticEffects;
import com.velvinex.prestige.network.C2SEquipEffect;
import com.velvinex.prestige.network.C2SPreviewExit;
import com.velvinex.prestige.network.PacketHandler;

import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.overlay.IGuiOverlay;

/**
 * Client-side effect preview: which effect is previewed, whether the player may equip it, and the HUD text
 * that says so. The equip key equips the previewed effect.
 */
@EventBusSubscriber(modid = "arcadia_prestige", value = Dist.CLIENT)
public final class EffectPreviewHandler {
    /** The previewed effect id, or null when no preview runs. */
    private static String previewed;
    private static Set<String> unlocked = Set.of();

    /** The previewed effect's name, then the equip hint with its key, or the locked hint. */
    public static final IGuiOverlay OVERLAY = (graphics, partialTick, width, height) -> {
        CosmeticEffect fx = CosmeticEffects.byId(previewed);
        if (fx == null) return;
        Minecraft mc = Minecraft.getInstance();
        graphics.drawString(mc.font, Component.translatable("arcadia_prestige.preview.title", fx.displayName())
                .withStyle(ChatFormatting.AQUA), 8, 8, 0x55FFFF);
        Component hint = unlocked.contains(fx.id())
                ? Component.translatable("arcadia_prestige.preview.equip_hint",
                        PrestigeKeybinds.equipPreviewed().getTranslatedKeyMessage())
                : Component.translatable("arcadia_prestige.preview.locked_hint");
        graphics.drawString(mc.font, hint, 8, 20, 0xAAAAAA);
    };

    private EffectPreviewHandler() {}

    /** Previews the player's own effect, which is unlocked. */
    public static void startPreview(String effectId) {
        startPreview(effectId, effectId);
    }

    /**
     * Previews {@code effectId}; {@code unlockedCsv} lists the ids the player may equip. An empty effect starts
     * at the list's first id; an unknown one, or an empty one with an empty list, starts no preview.
     */
    public static void startPreview(String effectId, String unlockedCsv) {
        List<String> ids = unlockedCsv == null || unlockedCsv.isEmpty() ? List.of() : List.of(unlockedCsv.split(","));
        String start = (effectId == null || effectId.isEmpty()) && !ids.isEmpty() ? ids.get(0) : effectId;
        CosmeticEffect fx = CosmeticEffects.byId(start);
        if (fx == null) return;
        previewed = fx.id();
        unlocked = Set.copyOf(ids);
    }

    public static boolean isActive() {
        return previewed != null;
    }

    /** Ends the preview; with reopen_dashboard_on_exit on, asks the server to reopen the dashboard. */
    public static void stop() {
        previewed = null;
        if (PrestigeClientConfig.REOPEN_DASHBOARD) PacketHandler.sendToServer(new C2SPreviewExit());
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        while (PrestigeKeybinds.equipPreviewed().consumeClick()) {
            if (previewed != null) PacketHandler.sendToServer(new C2SEquipEffect(previewed));
        }
    }
}
