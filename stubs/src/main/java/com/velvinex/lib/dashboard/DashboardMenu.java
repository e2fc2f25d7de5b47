// Replacement for arcadia-lib's dashboard: a 54-slot view whose row 0 is the tab bar. Each opened menu makes
// its own tab handlers from the registered factories; clicks below row 0 go to the open tab.
package com.velvinex.lib.dashboard;

import com.velvinex.lib.data.DatabaseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class DashboardMenu {
    private record Tab(String name, Supplier<DashboardTabHandler> factory) {}

    private static final List<Tab> TABS = new ArrayList<>();

    private final ServerPlayer player;
    private final List<DashboardTabHandler> handlers = new ArrayList<>();
    private final SimpleContainer container = new SimpleContainer(54);
    private int tab;

    private DashboardMenu(ServerPlayer player, int tab) {
        this.player = player;
        this.tab = tab;
        for (Tab t : TABS) handlers.add(t.factory().get());
    }

    /** Registers tab {@code index}, shown in the tab bar as {@code name}. */
    public static synchronized void registerTab(int index, String name, Supplier<DashboardTabHandler> factory) {
        while (TABS.size() <= index) TABS.add(null);
        TABS.set(index, new Tab(name, factory));
    }

    /** Opens a new dashboard at {@code tab} as the player's screen. */
    public static DashboardMenu openFor(ServerPlayer player, int tab) {
        DashboardMenu menu = new DashboardMenu(player, tab);
        player.containerMenu = menu;
        System.out.println("[screen " + player.getGameProfile().getName() + "] dashboard, tab " + tab);
        menu.rebuild();
        return menu;
    }

    /** Hands a packet action to every tab of the player's open dashboard, or of a new one. */
    public static void handlePacket(ServerPlayer player, int actionId, String payload) {
        DashboardMenu menu = player.containerMenu instanceof DashboardMenu open ? open : new DashboardMenu(player, 0);
        for (DashboardTabHandler h : menu.handlers) h.handlePacket(actionId, payload, player, menu::rebuild);
    }

    public SimpleContainer container() { return container; }

    /** A click in row 0 opens that tab; any other goes to the open tab. */
    public void click(int slot, int button) {
        if (slot < 9) {
            if (slot < handlers.size()) {
                tab = slot;
                rebuild();
            }
            return;
        }
        handlers.get(tab).handleClick(slot, button, player, this::rebuild);
    }

    /** Redraws the menu once the data writes handed to the database worker are done. */
    private void rebuild() {
        DatabaseManager.drain();
        for (int s = 0; s < 54; s++) container.m_6836_(s, s < 9 ? DashboardTabHandler.glassPane() : ItemStack.EMPTY);
        for (int i = 0; i < TABS.size(); i++) {
            ItemStack icon = new ItemStack(i == tab ? Items.NETHER_STAR : Items.PAPER);
            DashboardTabHandler.setName(icon, Component.literal(TABS.get(i).name()));
            container.m_6836_(i, icon);
        }
        handlers.get(tab).buildTab(container, player);
    }
}
