// Replacement for arcadia-lib's dashboard tab: what a tab draws and how it answers clicks and packet actions,
// with the item helpers tabs share.
package com.velvinex.lib.dashboard;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public interface DashboardTabHandler {
    void buildTab(SimpleContainer container, ServerPlayer player);

    /** @return whether the tab used the click */
    boolean handleClick(int slotId, int button, ServerPlayer player, Runnable refreshTab);

    default void handlePacket(int actionId, String payload, ServerPlayer player, Runnable refresh) {}

    static void setName(ItemStack stack, Component name) { stack.setHoverName(name); }

    static void setLore(ItemStack stack, List<Component> lore) { stack.setLore(lore); }

    static ItemStack glassPane() {
        ItemStack pane = new ItemStack(Items.GRAY_STAINED_GLASS_PANE);
        setName(pane, Component.literal(" "));
        return pane;
    }

    /** Row 5: previous page at 45 and next page at 53 where there is one, the page number at 49. */
    static void buildBottomBar(SimpleContainer container, int page, int maxPage) {
        for (int s = 45; s < 54; s++) container.m_6836_(s, glassPane());
        if (page > 0) container.m_6836_(45, named(Items.ARROW, "Previous page"));
        if (page < maxPage) container.m_6836_(53, named(Items.ARROW, "Next page"));
        container.m_6836_(49, named(Items.PAPER, "Page " + (page + 1) + "/" + (maxPage + 1)));
    }

    private static ItemStack named(net.minecraft.world.item.Item item, String name) {
        ItemStack stack = new ItemStack(item);
        setName(stack, Component.literal(name));
        return stack;
    }
}
