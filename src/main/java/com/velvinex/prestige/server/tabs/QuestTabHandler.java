/*
 * Renders a player's three daily quests for the current day on the server, and turns clicks or
 * packets into claims through QuestManager. buildTab fetches or generates the quests for today's
 * key and draws each one as a row. A row holds a card whose icon, name color, lore and glint
 * reflect its completed and claimed state, then two filler bars, then a claim button three slots
 * to the right. handleClick and handlePacket both recompute the day key, call claimQuest with the
 * quest index and run the supplied refresh. The two slot arrays tie the drawn buttons to the slots
 * that clicks are matched against.
 */
package com.velvinex.prestige.server.tabs;

import com.velvinex.lib.LibModItems;
import com.velvinex.lib.dashboard.DashboardTabHandler;
import com.velvinex.prestige.quest.QuestInstance;
import com.velvinex.prestige.quest.QuestManager;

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
 * Quest tab — shows today's 3 daily quests with difficulty badges and claim buttons.
 *
 * All data access goes through {@link QuestManager}.
 */
public class QuestTabHandler implements DashboardTabHandler {

    // Quest row slots (card + 2 filler bars + claim button)
    private static final int[] QUEST_SLOTS  = {19, 28, 37};   // card positions
    /**
     * Claim slots are QUEST_SLOTS plus these offsets, which gives 22, 31 and 40. buildTab and
     * handleClick both derive them this way, so changing either array moves the button and its
     * click target together. The filler loop in buildTab assumes an offset of 3.
     */
    private static final int[] CLAIM_OFFSETS = {3, 3, 3};       // claim button sits three slots right of the card

    @Override
    public void buildTab(SimpleContainer container, ServerPlayer player) {
        // Fill background
        ItemStack bg = DashboardTabHandler.glassPane();
        // The background covers slots 9–53 before each quest row overwrites its own four slots.
        for (int s = 9; s < 54; s++) container.m_6836_(s, bg.m_41777_());

        String dateKey = QuestManager.todayKey();
        // The loop below reads indices 0–2, so the returned array must hold at least three quests.
        QuestInstance[] quests = QuestManager.getOrGenerate(player.m_20148_(), dateKey);

        // Title (top)
        ItemStack header = new ItemStack(Items.f_42517_);
        DashboardTabHandler.setName(header,
                Component.m_237115_("arcadia_prestige.gui.quest.title").m_130940_(ChatFormatting.GOLD));
        DashboardTabHandler.setLore(header, List.of(
                Component.m_237115_("arcadia_prestige.gui.quest.desc").m_130940_(ChatFormatting.GRAY),
                Component.m_237115_("arcadia_prestige.gui.quest.reset").m_130940_(ChatFormatting.DARK_GRAY)));
        container.m_6836_(13, header);

        // Quest cards
        for (int i = 0; i < 3; i++) {
            QuestInstance q    = quests[i];
            int baseSlot = QUEST_SLOTS[i];
            int claimSlot= baseSlot + CLAIM_OFFSETS[i]; // card slot +3 = claim button

            boolean done    = q.isCompleted();
            boolean claimed = q.claimed();

            // This switch expression has no default, so it has to cover every difficulty constant;
            // adding a difficulty needs a new case here.
            Item icon = switch (q.def().difficulty()) {
                case EASY   -> Items.f_42383_;
                case MEDIUM -> Items.f_42430_;
                case HARD   -> Items.f_42388_;
            };

            // Claimed takes precedence over completed. A claimed quest shows its claimed item and
            // a green name, a completed unclaimed quest shows its difficulty icon and a yellow
            // name, and an open quest shows the default item and a white name.
            ItemStack card = new ItemStack(claimed ? Items.f_42540_ : done ? icon : Items.f_42490_);
            String title = claimed ? "§a" : done ? "§e" : "§f";
            DashboardTabHandler.setName(card, Component.m_237113_(title + q.def().title()));

            List<Component> lore = new ArrayList<>();
            lore.add(Component.m_237113_("§7" + q.def().description()).m_130940_(ChatFormatting.GRAY));
            lore.add(Component.m_237110_("arcadia_prestige.gui.quest.difficulty",
                    q.def().difficulty().displayName()));
            lore.add(Component.m_237110_("arcadia_prestige.gui.quest.progress",
                    q.progress(), q.def().targetAmount()));
            // The essence part is added only when the essence reward is positive, so 5 essence
            // gives ", +5 ✦"; with zero the argument is an empty string.
            lore.add(Component.m_237110_("arcadia_prestige.gui.quest.reward",
                    q.def().rewardCoins(),
                    q.def().rewardEssence() > 0 ? ", +" + q.def().rewardEssence() + " ✦" : ""));
            if (claimed)      lore.add(Component.m_237115_("arcadia_prestige.gui.quest.claimed").m_130940_(ChatFormatting.GREEN));
            else if (done)    lore.add(Component.m_237115_("arcadia_prestige.gui.quest.completed").m_130940_(ChatFormatting.YELLOW));

            DashboardTabHandler.setLore(card, lore);
            // Only a quest that is completed but not yet claimed glows.
            if (done && !claimed) setGlint(card);
            container.m_6836_(baseSlot, card);

            // 2 filler bars between card and claim
            for (int off = 1; off < 3; off++) {
                // Offsets 1 and 2 fill the gap between the card and the claim button, which
                // matches the claim offset of 3.
                ItemStack bar = new ItemStack(Items.f_42184_);
                DashboardTabHandler.setName(bar, Component.m_237113_(" "));
                container.m_6836_(baseSlot + off, bar);
            }

            // Claim button
            ItemStack claimBtn;
            // The button follows the card's state: an already-claimed label once claimed, a
            // glowing claim button when completed, and a red not-completed label otherwise.
            if (claimed)   {
                claimBtn = new ItemStack(Items.f_42183_);
                DashboardTabHandler.setName(claimBtn, Component.m_237115_("arcadia_prestige.gui.quest.already_claimed").m_130940_(ChatFormatting.DARK_GRAY));
            }
            else if (done) {
                claimBtn = new ItemStack(LibModItems.ARCADIA_STAR.get());
                DashboardTabHandler.setName(claimBtn, Component.m_237115_("arcadia_prestige.gui.quest.claim_btn").m_130940_(ChatFormatting.GREEN));
                DashboardTabHandler.setLore(claimBtn, List.of(Component.m_237115_("arcadia_prestige.gui.quest.click_collect").m_130940_(ChatFormatting.GRAY)));
                setGlint(claimBtn);
            }
            else           {
                claimBtn = new ItemStack(Items.f_42127_);
                DashboardTabHandler.setName(claimBtn, Component.m_237115_("arcadia_prestige.gui.quest.not_completed").m_130940_(ChatFormatting.RED));
            }
            container.m_6836_(claimSlot, claimBtn);
        }
    }

    @Override
    public boolean handleClick(int slotId, int button, ServerPlayer player, Runnable refreshTab) {
        // Check if the click is on a claim button
        String dateKey = QuestManager.todayKey();
        for (int i = 0; i < 3; i++) {
            // This is computed the same way as in buildTab, so only slots 22, 31 and 40 map to
            // quest indices 0, 1 and 2.
            int claimSlot = QUEST_SLOTS[i] + CLAIM_OFFSETS[i];
            if (slotId == claimSlot) {
                // The tab is rebuilt only when claimQuest reports success; a failed claim leaves
                // the view as it was.
                if (QuestManager.claimQuest(player, dateKey, i)) {
                    refreshTab.run();
                }
                // A click on a claim slot counts as handled even when the claim fails; any other
                // slot returns false.
                return true;
            }
        }
        return false;
    }

    @Override
    public void handlePacket(int actionId, String payload, ServerPlayer player, Runnable refresh) {
        // Action 8: payload = quest index as string
        if (actionId == 8) {
            try {
                // The payload holds the quest index as text, so "1" means the middle row;
                // non-numeric text throws and is ignored, which means no claim and no refresh.
                int idx = Integer.parseInt(payload);
                QuestManager.claimQuest(player, QuestManager.todayKey(), idx);
                // Unlike handleClick, this refresh runs whatever claimQuest returned.
                refresh.run();
            } catch (NumberFormatException ignored) {}
        }
    }

    private static void setGlint(ItemStack stack) {
        // A level-1 enchantment gives the glint, and HideFlags 1 keeps it from being listed in the
        // tooltip.
        stack.m_41663_(Enchantments.f_44986_, 1);
        stack.m_41784_().m_128405_("HideFlags", 1);
    }
}
