/*
 * Builds the leaderboard dashboard tab into the container on the server. It lays down a background
 * of panes from slot 9 up and a header at slot 13. Up to ten ranked entries from
 * EloManager.getLeaderboard go in two rows of five, and the viewer's own rating summary goes at
 * slot 49. Each entry's icon, colored rank prefix, name and lore come from buildEntry, which looks
 * up names first in the online player list and then in the profile cache. The tab is display-only:
 * handleClick returns false for every slot, and nothing is kept between builds.
 */
package com.velvinex.prestige.server.tabs;

import com.velvinex.lib.ArcadiaModRegistry;
import com.velvinex.lib.LibModItems;
import com.velvinex.lib.dashboard.DashboardTabHandler;
import com.velvinex.prestige.elo.EloManager;
import com.velvinex.prestige.elo.PlayerEloData;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Leaderboard tab — shows the top-10 ELO rankings.
 */
public class LeaderboardTabHandler implements DashboardTabHandler {

    @Override
    public void buildTab(SimpleContainer container, ServerPlayer player) {
        ItemStack bg = DashboardTabHandler.glassPane();
        // Slots 0–8 are left as they are; each slot 9–53 gets its own m_41777_ result from bg
        // instead of the bg instance itself, and the steps below overwrite individual slots.
        for (int s = 9; s < 54; s++) container.m_6836_(s, bg.m_41777_());

        // Title
        ItemStack header = new ItemStack(LibModItems.ARCADIA_STAR.get());
        DashboardTabHandler.setName(header,
                Component.m_237115_("arcadia_prestige.gui.leaderboard.title")
                        .m_130940_(ChatFormatting.GOLD));
        DashboardTabHandler.setLore(header, List.of(
                Component.m_237115_("arcadia_prestige.gui.leaderboard.desc").m_130940_(ChatFormatting.GRAY),
                Component.m_237115_("arcadia_prestige.gui.leaderboard.hint").m_130940_(ChatFormatting.DARK_GRAY)));
        container.m_6836_(13, header);

        // Top-10 leaderboard
        List<PlayerEloData> top = EloManager.getLeaderboard(10);
        // Ranks 1–5 go to slots 19–23 and ranks 6–10 go to 28–32, so entry i lands in slots[i];
        // for example, rank 7 (i = 6) lands in slot 29.
        int[] slots = {19, 20, 21, 22, 23, 28, 29, 30, 31, 32};

        // The loop is bounded by both lengths, so a leaderboard shorter than ten leaves the
        // remaining entry slots showing background.
        for (int i = 0; i < slots.length && i < top.size(); i++) {
            PlayerEloData entry = top.get(i);
            // The first three places each get their own item and all lower ranks share one;
            // buildEntry uses this item only when the pet display item fails its m_41619_ check.
            Item rankIcon = switch (i) {
                case 0 -> Items.f_42417_;
                case 1 -> Items.f_42416_;
                case 2 -> Items.f_151052_;
                default -> Items.f_41905_;
            };
            container.m_6836_(slots[i], buildEntry(i + 1, entry, rankIcon, player));
        }

        // Slot 31 is free here because no entries were placed.
        if (top.isEmpty()) {
            ItemStack empty = new ItemStack(Items.f_42183_);
            DashboardTabHandler.setName(empty,
                    Component.m_237115_("arcadia_prestige.gui.leaderboard.no_records")
                            .m_130940_(ChatFormatting.DARK_GRAY));
            container.m_6836_(31, empty);
        }

        // Player's own rank summary
        var myData = EloManager.getOrCreate(player.m_20148_());
        if (myData != null) {
            ItemStack myRank = new ItemStack(Items.f_42612_);
            DashboardTabHandler.setName(myRank,
                    Component.m_237110_("arcadia_prestige.gui.leaderboard.your_elo", myData.rating()));
            DashboardTabHandler.setLore(myRank, List.of(
                    Component.m_237110_("arcadia_prestige.gui.leaderboard.wins_losses",
                            myData.wins(), myData.losses()),
                    Component.m_237110_("arcadia_prestige.gui.leaderboard.fav_pet",
                            formatMobType(myData.favoriteMobType()))));
            container.m_6836_(49, myRank);
        }
    }

    @Override
    public boolean handleClick(int slotId, int button, ServerPlayer player, Runnable refreshTab) {
        return false; // leaderboard tab has no interactive buttons
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private ItemStack buildEntry(int rank, PlayerEloData data, Item fallback, ServerPlayer viewer) {
        // Prefers the pet item for the player's favourite mob type; when that fails the m_41619_
        // check, the rank item passed in replaces it.
        ItemStack icon = ArcadiaModRegistry.getPetItemForDisplay(data.uuid(), data.favoriteMobType());
        if (icon.m_41619_()) icon = new ItemStack(fallback);

        // Ranks 1–3 each get their own color code; any other rank uses the dark code plus its
        // number, so rank 7 gives "§8#7 " before the name.
        String medal = switch (rank) {
            case 1 -> "§6#1 ";
            case 2 -> "§7#2 ";
            case 3 -> "§c#3 ";
            default -> "§8#" + rank + " ";
        };
        String name = resolvePlayerName(data.uuid(), viewer);

        DashboardTabHandler.setName(icon, Component.m_237113_(medal + name));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.m_237113_("§eELO: §f" + data.rating()));
        lore.add(Component.m_237113_("§aW: §f" + data.wins() + "  §cL: §f" + data.losses()));
        // The pet line appears only when a favourite mob type is recorded.
        if (!data.favoriteMobType().isEmpty())
            lore.add(Component.m_237113_("§7Pet: §f" + formatMobType(data.favoriteMobType())));
        DashboardTabHandler.setLore(icon, lore);
        // Only the podium ranks 1–3 glow.
        if (rank <= 3) setGlint(icon);
        return icon;
    }

    private static void setGlint(ItemStack stack) {
        stack.m_41663_(Enchantments.f_44986_, 1);
        // HideFlags 1 hides the enchantment list in the tooltip, so the added enchantment only
        // produces the glint.
        stack.m_41784_().m_128405_("HideFlags", 1);
    }

    private static String resolvePlayerName(UUID uuid, ServerPlayer viewer) {
        // Without a server reference no lookup is possible, so the name shown is the first eight
        // UUID characters plus an ellipsis, for example "123e4567…".
        if (viewer.m_20194_() == null) return uuid.toString().substring(0, 8) + "…";
        // An online player's current display name takes priority over any cached profile name.
        ServerPlayer sp = viewer.m_20194_().m_6846_().m_11259_(uuid);
        if (sp != null) return sp.m_7755_().getString();
        GameProfileCache cache = viewer.m_20194_().m_129927_();
        // Offline players fall back to the server's profile cache; a null cache or a missing entry
        // leads to the shortened UUID form.
        GameProfile gp = cache != null ? cache.m_11002_(uuid).orElse(null) : null;
        return gp != null ? gp.getName() : uuid.toString().substring(0, 8) + "…";
    }

    private static String formatMobType(String mobType) {
        // Null or empty input yields a dash placeholder.
        if (mobType == null || mobType.isEmpty()) return "—";
        // Drops everything up to the first colon, turns underscores into spaces and capitalises
        // the first letter, so "minecraft:iron_golem" becomes "Iron golem"; a value without a
        // colon is used whole.
        int colon = mobType.indexOf(':');
        String name = colon >= 0 ? mobType.substring(colon + 1) : mobType;
        name = name.replace('_', ' ');
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
