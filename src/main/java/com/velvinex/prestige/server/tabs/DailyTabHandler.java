/*
 * Builds and drives the daily reward tab of the dashboard, a 54-slot container. buildTab reads the
 * player's streak and splits it into a cycle number and a position within the reward path. From
 * those it draws the path slots, the rank-gated milestone gift slots and a streak summary.
 * handleClick recomputes the same split from stored data, so what it accepts matches what was
 * drawn if the streak has not changed in between. Claiming today's path slot goes through
 * handlePacket action 4, the same route a packet takes, so quest progress is counted the same way
 * for both.
 */
package com.velvinex.prestige.server.tabs;

import com.velvinex.lib.LibModItems;
import com.velvinex.lib.dashboard.DashboardTabHandler;
import com.velvinex.lib.data.PlayerDataHandler;
import com.velvinex.lib.permissions.PermissionService;
import com.velvinex.prestige.quest.QuestManager;
import com.velvinex.prestige.server.DailyRewardHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Dashboard tab handler for the daily reward path.
 * Renders the reward path, the milestone gift slots,
 * and a streak indicator showing position within the current cycle.
 */
public class DailyTabHandler implements DashboardTabHandler {

    @Override
    public void buildTab(SimpleContainer container, ServerPlayer player) {
        // The streak is read once and split into a path position and a cycle count; for example, a
        // 7-entry path and a streak of 9 give streakPos 2 and cycleNum 1.
        final int totalStreak = PlayerDataHandler.getStreak(player.m_20148_());
        final int pathLength = DailyRewardHandler.PATH.length;
        final int streakPos = totalStreak % pathLength;
        final int cycleNum = totalStreak / pathLength;
        // This is sampled before anything is drawn and only decides today's lore text and glint;
        // it does not gate the path icons.
        final boolean canClaim = PlayerDataHandler.canClaimDaily(player.m_20148_());

        // Fill background with glass panes
        ItemStack glass = DashboardTabHandler.glassPane();
        // The background covers slots 9 to 53 and leaves 0 to 8 as they are; it must run first so
        // the path, gift and streak items placed later overwrite it.
        for (int s = 9; s < 54; s++) {
            container.m_6836_(s, glass.m_41777_());
        }

        // Build the main daily path
        for (int dayIdx = 0; dayIdx < pathLength; dayIdx++) {
            int physSlot = DailyRewardHandler.PATH[dayIdx];
            boolean isMile = DailyRewardHandler.MILESTONE_SLOTS.contains(physSlot);
            // cycleDay is 1-based within the cycle, while totalDay continues across cycles; with a
            // 7-entry path in cycle 1, index 0 is shown as day 8.
            int cycleDay = dayIdx + 1;
            int totalDay = cycleNum * pathLength + cycleDay;

            ItemStack icon;

            // Indices before streakPos count as claimed, the one at streakPos is today, and the
            // rest are upcoming, so exactly one path slot is "today" per render.
            if (dayIdx < streakPos) {
                // ── Already claimed ───────────────────────────────────────────
                icon = new ItemStack(isMile ? Items.f_42200_ : Items.f_42413_);
                DashboardTabHandler.setName(icon,
                    Component.m_237110_("arcadia_prestige.gui.daily.day", totalDay)
                        .m_130940_(ChatFormatting.DARK_GRAY));
                DashboardTabHandler.setLore(icon, List.of(
                    Component.m_237115_("arcadia_prestige.gui.daily.claimed")
                        .m_130940_(ChatFormatting.GREEN)
                ));

            } else if (dayIdx == streakPos) {
                // ── Today ─────────────────────────────────────────────────────
                icon = new ItemStack(isMile ? Items.f_41959_ : Items.f_42415_);
                ChatFormatting nameColor = isMile ? ChatFormatting.GOLD : ChatFormatting.AQUA;
                String milestone = isMile ? " ★" : "";
                DashboardTabHandler.setName(icon,
                    Component.m_237110_("arcadia_prestige.gui.daily.day", totalDay)
                        .m_7220_(Component.m_237113_(milestone))
                        .m_130940_(nameColor));

                List<Component> lore = new ArrayList<>();
                // The preview is looked up by the 1-based cycle day, not by the slot or the total
                // day.
                lore.add(DailyRewardHandler.previewReward(cycleDay)
                    .m_6881_().m_130940_(ChatFormatting.WHITE));
                lore.add(canClaim
                    ? Component.m_237115_("arcadia_prestige.gui.daily.click_claim")
                        .m_130940_(ChatFormatting.YELLOW)
                    : Component.m_237115_("arcadia_prestige.gui.daily.come_back")
                        .m_130940_(ChatFormatting.GRAY));
                DashboardTabHandler.setLore(icon, lore);

                // The glint only appears when a claim is actually possible, so a "come back" state
                // looks plain.
                if (canClaim) setGlint(icon);

            } else {
                // ── Upcoming ──────────────────────────────────────────────────
                icon = new ItemStack(Items.f_42176_);
                DashboardTabHandler.setName(icon,
                    Component.m_237110_("arcadia_prestige.gui.daily.day", totalDay)
                        .m_130940_(ChatFormatting.WHITE));
                DashboardTabHandler.setLore(icon, List.of(
                    Component.m_237115_("arcadia_prestige.gui.daily.not_yet")
                        .m_130940_(ChatFormatting.GRAY)
                ));
            }

            container.m_6836_(physSlot, icon);
        }

        // ── Milestone gift slots ──────────────────────────────────────────────
        int milestoneClaims = DailyRewardHandler.getMilestoneClaims(player.m_20148_(), cycleNum);

        for (int mi = 0; mi < DailyRewardHandler.MILESTONE_GIFT_SLOTS.length; mi++) {
            // Strictly greater means the milestone's own day must already be claimed; reaching it
            // as today is not enough, and at streakPos 0 after a wrap no milestone counts as
            // reached.
            boolean milestoneReached = streakPos > DailyRewardHandler.MILESTONE_PATH_INDICES[mi];

            // Three rank tiers are assumed, so each MILESTONE_GIFT_SLOTS row and RANK_GRADES and
            // RANK_DISPLAY need at least three entries.
            for (int ri = 0; ri < 3; ri++) {
                int giftSlot = DailyRewardHandler.MILESTONE_GIFT_SLOTS[mi][ri];
                String requiredGrade = DailyRewardHandler.RANK_GRADES[ri];
                String displayRank   = DailyRewardHandler.RANK_DISPLAY[ri];
                boolean hasGrade     = PermissionService.hasMinimumGrade(player, requiredGrade);
                // Each milestone and tier pair has its own bit from claimBit, so claiming one tier
                // leaves the others untouched.
                boolean claimed      = (milestoneClaims & DailyRewardHandler.claimBit(mi, ri)) != 0;

                ChatFormatting rankColor = ri == 0 ? ChatFormatting.GOLD
                    : ri == 1 ? ChatFormatting.LIGHT_PURPLE
                    : ChatFormatting.AQUA;
                Item defaultIcon = ri == 0 ? Items.f_42417_
                    : ri == 1 ? Items.f_151049_
                    : LibModItems.ARCADIA_STAR.get();

                ItemStack gift;
                // The branches are checked in priority order: a claimed gift shows as claimed even
                // if the player has since lost the grade, and an unreached milestone hides the
                // rank requirement.
                if (claimed) {
                    gift = new ItemStack(Items.f_42491_);
                    DashboardTabHandler.setName(gift,
                        Component.m_237110_("arcadia_prestige.gui.daily.gift_claimed", displayRank)
                            .m_130940_(ChatFormatting.GRAY));
                    DashboardTabHandler.setLore(gift, List.of(
                        Component.m_237115_("arcadia_prestige.gui.daily.claimed")
                            .m_130940_(ChatFormatting.DARK_GRAY)
                    ));
                } else if (!milestoneReached) {
                    gift = new ItemStack(defaultIcon);
                    DashboardTabHandler.setName(gift,
                        Component.m_237110_("arcadia_prestige.gui.daily.gift", displayRank)
                            .m_130940_(ChatFormatting.DARK_GRAY));
                    DashboardTabHandler.setLore(gift, List.of(
                        Component.m_237110_("arcadia_prestige.gui.daily.reach_day",
                                DailyRewardHandler.MILESTONE_PATH_INDICES[mi] + 1)
                            .m_130940_(ChatFormatting.DARK_GRAY)
                    ));
                } else if (!hasGrade) {
                    gift = new ItemStack(defaultIcon);
                    DashboardTabHandler.setName(gift,
                        Component.m_237110_("arcadia_prestige.gui.daily.gift_locked", displayRank)
                            .m_130940_(ChatFormatting.GRAY));
                    DashboardTabHandler.setLore(gift, List.of(
                        Component.m_237110_("arcadia_prestige.gui.daily.requires", displayRank)
                            .m_130940_(ChatFormatting.RED)
                    ));
                } else {
                    gift = new ItemStack(defaultIcon);
                    DashboardTabHandler.setName(gift,
                        Component.m_237110_("arcadia_prestige.gui.daily.gift_ready", displayRank)
                            .m_130940_(rankColor));
                    List<Component> miLore = new ArrayList<>();
                    // Each reward becomes a "  + name" line, and a " ×n" suffix is added only when
                    // the stack count is above 1.
                    for (ItemStack r : DailyRewardHandler.buildMilestoneRewards(mi, ri)) {
                        miLore.add(
                            Component.m_237113_("  + ").m_130940_(ChatFormatting.GRAY)
                                .m_7220_(r.m_41786_().m_6881_().m_130940_(ChatFormatting.WHITE))
                                .m_7220_(r.m_41613_() > 1
                                    ? Component.m_237113_(" ×" + r.m_41613_()).m_130940_(ChatFormatting.GRAY)
                                    : Component.m_237119_())
                        );
                    }
                    miLore.add(Component.m_237115_("arcadia_prestige.gui.daily.click_claim")
                        .m_130940_(ChatFormatting.YELLOW));
                    DashboardTabHandler.setLore(gift, miLore);
                    setGlint(gift);
                }

                container.m_6836_(giftSlot, gift);
            }
        }

        // ── Streak indicator (center bottom) ─────────────────────────────────
        ItemStack streakItem = new ItemStack(Items.f_42612_);
        DashboardTabHandler.setName(streakItem,
            Component.m_237113_("❆ ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237115_("arcadia_prestige.gui.daily.streak_label"))
                .m_7220_(Component.m_237113_(String.valueOf(totalStreak))));
        DashboardTabHandler.setLore(streakItem, List.of(
            Component.m_237110_("arcadia_prestige.gui.daily.streak_page",
                    cycleNum + 1, streakPos, pathLength)
                .m_130940_(ChatFormatting.YELLOW),
            Component.m_237115_("arcadia_prestige.gui.daily.streak_hint")
                .m_130940_(ChatFormatting.GRAY)
        ));
        // Slot 49 is written last, so it wins if any path or gift slot table also names 49.
        container.m_6836_(49, streakItem);
    }

    @Override
    public boolean handleClick(int slotId, int button, ServerPlayer player, Runnable refreshTab) {
        final int totalStreak = PlayerDataHandler.getStreak(player.m_20148_());
        final int pathLength  = DailyRewardHandler.PATH.length;
        final int streakPos   = totalStreak % pathLength;
        final int cycleNum    = totalStreak / pathLength;

        // Check milestone gift slots
        for (int mi = 0; mi < DailyRewardHandler.MILESTONE_GIFT_SLOTS.length; mi++) {
            for (int ri = 0; ri < 3; ri++) {
                if (slotId == DailyRewardHandler.MILESTONE_GIFT_SLOTS[mi][ri]) {
                    boolean milestoneReached = streakPos > DailyRewardHandler.MILESTONE_PATH_INDICES[mi];
                    if (milestoneReached
                            && PermissionService.hasMinimumGrade(player, DailyRewardHandler.RANK_GRADES[ri])) {
                        // The claimed bit is not checked here; the claim call receives the cycle
                        // number matching the bits buildTab read.
                        DailyRewardHandler.claimMilestoneGift(player, cycleNum, mi, ri);
                        refreshTab.run();
                    }
                    return true;
                }
            }
        }

        // Main path: today's slot claims the same way as packet action 4, quest progress included
        if (slotId == DailyRewardHandler.PATH[streakPos]) {
            handlePacket(4, "", player, refreshTab);
            return true;
        }

        return false;
    }

    @Override
    public void handlePacket(int actionId, String payload, ServerPlayer player, Runnable refresh) {
        switch (actionId) {
            case 4 -> {
                // Eligibility is sampled before the claim so the quest counter moves only when the
                // claim changed the state from claimable to not claimable; a failed or repeated
                // claim adds nothing.
                boolean claimable = PlayerDataHandler.canClaimDaily(player.m_20148_());
                DailyRewardHandler.tryClaim(player);
                if (claimable && !PlayerDataHandler.canClaimDaily(player.m_20148_())) {
                    QuestManager.trackProgress(
                            player.m_20148_(), "DAILY_CLAIM", "", 1);
                }
                // The refresh runs whether or not the claim succeeded, so the tab always redraws
                // from current data.
                refresh.run();
            }
            default -> { /* no-op for other actions */ }
        }
    }

    /**
     * Adds a level-1 enchantment for the glow, and HideFlags 1 hides the enchantment line in the
     * tooltip so only the glint shows.
     */
    private static void setGlint(ItemStack stack) {
        stack.m_41663_(Enchantments.f_44986_, 1);
        stack.m_41784_().m_128405_("HideFlags", 1);
    }
}
