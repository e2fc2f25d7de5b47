/*
 * Registers three client key mappings under one Controls category and polls two of them once per
 * client tick. The outer class is subscribed on the mod bus and only registers the mappings. The
 * nested Handler is subscribed on the game bus and reads those same static mappings after each
 * tick. The open-preview key either stops an active preview or asks the server for one with a chat
 * command. The toggle key flips the hide-own-effects setting and reports the new state to the
 * player. The equip mapping has no handling here and is reachable only through its accessor.
 */
package com.velvinex.prestige.client;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

@EventBusSubscriber(modid = "arcadia_prestige", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PrestigeKeybinds {
    /**
     * A translation key that groups all three mappings under one heading in the Controls screen.
     */
    private static final String CATEGORY = "key.categories.arcadia_prestige";

    // Bound to R by default.
    private static final KeyMapping EQUIP_PREVIEWED = new KeyMapping(
            "key.arcadia_prestige.equip_previewed", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, CATEGORY
    );

    /**
     * InputConstants.UNKNOWN leaves this action unbound by default, so it does nothing until the
     * player assigns a key.
     */
    private static final KeyMapping OPEN_PREVIEW = new KeyMapping(
            "key.arcadia_prestige.open_preview", InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(), CATEGORY
    );

    private static final KeyMapping TOGGLE_OWN_EFFECTS = new KeyMapping(
            "key.arcadia_prestige.toggle_own_effects", InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(), CATEGORY
    );

    private PrestigeKeybinds() {}

    /**
     * Only the equip mapping has an accessor, so code outside this class can poll it; the other
     * two are consumed only inside Handler.
     */
    public static KeyMapping equipPreviewed() {
        return EQUIP_PREVIEWED;
    }

    /**
     * Only mappings registered through this event appear in the Controls screen and keep their
     * bindings, so a new mapping needs a line here as well as a field.
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(EQUIP_PREVIEWED);
        event.register(OPEN_PREVIEW);
        event.register(TOGGLE_OWN_EFFECTS);
    }

    // Key handling runs on the game bus; only while in-world with no screen open.
    @EventBusSubscriber(modid = "arcadia_prestige", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
    public static final class Handler {
        private Handler() {}

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();
            // After this guard mc.player is non-null for the rest of the method.
            if (mc.player == null || mc.screen != null) {
                return;
            }

            // consumeClick returns true once per queued press, so the loop handles every press
            // since the last tick. While a preview is active, a press stops it and continue skips
            // sending the command.
            while (OPEN_PREVIEW.consumeClick()) {
                if (EffectPreviewHandler.isActive()) {
                    EffectPreviewHandler.stop();
                    continue;
                }
                if (mc.player.connection != null) {
                    // sendCommand takes the command text without a leading slash.
                    mc.player.connection.sendCommand("arcadia_prestige preview");
                }
            }

            // Each queued press flips the setting once, so two presses in one tick restore the
            // original state and show two messages.
            while (TOGGLE_OWN_EFFECTS.consumeClick()) {
                PlayerEffectCache.toggleHideOwnEffectsFirstPerson();
                boolean hidden = PlayerEffectCache.isHideOwnEffectsFirstPerson();
                // Passing true shows the message on the action bar above the hotbar instead of in
                // chat.
                mc.player.displayClientMessage(
                        Component.translatable(hidden
                                ? "arcadia_prestige.msg.own_effects_hidden"
                                : "arcadia_prestige.msg.own_effects_shown")
                                .withStyle(hidden ? ChatFormatting.GRAY : ChatFormatting.GREEN),
                        true
                );
            }
        }
    }
}
