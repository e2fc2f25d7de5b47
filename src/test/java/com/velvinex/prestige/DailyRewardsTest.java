/*
 * Drives the daily rewards tab (dashboard tab 1) and checks its slot lines, chat messages and the
 * player's inventory. Claim history is faked with PlayerDataHandler.saveDailyClaim(uuid, streak,
 * last claim date), so each case starts from a chosen streak and day. The last test checks
 * DailyRewardHandler's slot and claim-bit tables directly.
 */
package com.velvinex.prestige;

import static com.velvinex.prestige.TestHost.player;
import static com.velvinex.prestige.TestHost.run;
import static com.velvinex.prestige.TestHost.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvinex.lib.data.PlayerDataHandler;
import com.velvinex.prestige.quest.QuestInstance;
import com.velvinex.prestige.quest.QuestManager;
import com.velvinex.prestige.server.DailyRewardHandler;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DailyRewardsTest {
    /**
     * ISO date string fromToday days from today, in the form passed to saveDailyClaim; -1 is
     * yesterday.
     */
    private static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).toString();
    }

    private static String inventory(String name) {
        return player(name).getInventory().items.stream().map(s -> s.getItem() + " x" + s.getCount()).toList().toString();
    }

    /**
     * The name gives a first quest today that the claim completes. Slot 9 pays one emerald, turns
     * Day 1 into coal "Claimed" and shows Day 2 for tomorrow. Clicking days 2 and 3 the same day
     * is refused, and the streak stays 1.
     */
    @Test
    void todaysSlotClaimsOnceAndCountsTheDailyQuest() {
        String name = TestHost.nameWithEasyQuest("daily_claim");
        run("login " + name);
        assertTrue(run("dash " + name + " 1").contains("slot 9: diamond x1 (glint) \"Day 1\" | Reward: 1 × Emerald | Click to claim!"));
        String out = run("click " + name + " 9");
        assertTrue(out.contains("[chat " + name + "] Daily reward claimed, streak 1: 1 × Emerald"), out);
        assertTrue(out.contains("slot 9: coal x1 \"Day 1\" | Claimed"), out);
        assertTrue(out.contains("slot 10: diamond x1 \"Day 2\" | Reward: 1 × Emerald | Come back tomorrow"), out);
        assertTrue(out.contains("\"❆ Streak: 1\" | Cycle 1, day 1 of 28"), out);
        assertEquals("[emerald x1]", inventory(name));
        QuestInstance quest = QuestManager.getOrGenerate(uuid(name), QuestManager.todayKey())[0];
        assertTrue(quest.isCompleted());

        out = run("click " + name + " 10", "click " + name + " 11");
        assertTrue(out.contains("You already claimed today's reward."), out);
        assertEquals("[emerald x1]", inventory(name));
        assertEquals(1, PlayerDataHandler.getStreak(uuid(name)));
    }

    /**
     * Streak 6 claimed yesterday: the claim makes streak 7, pays a diamond, and Day 7 is at slot
     * 15. Streak 9 claimed two days ago counts as a missed day, so the tab shows streak 0 and the
     * claim restarts at 1. Streak 28 from yesterday offers Day 29 back at slot 9 with day 1's
     * emerald, and the claim reports cycle 2, day 1 of 28.
     */
    @Test
    void nextDayMovesOnMissedDayRestartsAndTheCycleWrapsAt28() {
        run("login kit");
        PlayerDataHandler.saveDailyClaim(uuid("kit"), 6, day(-1));
        assertTrue(run("action kit 4 x").contains("streak 7: 1 × Diamond"));
        assertTrue(run("dash kit 1").contains("slot 15: f_42200_ x1 \"Day 7\" | Claimed"));

        PlayerDataHandler.saveDailyClaim(uuid("kit"), 9, day(-2));
        String missed = run("dash kit 1");
        assertTrue(missed.contains("slot 9: diamond x1 (glint) \"Day 1\"") && missed.contains("\"❆ Streak: 0\" | Cycle 1, day 0 of 28"), missed);
        assertTrue(run("action kit 4 x").contains("streak 1: 1 × Emerald"));

        PlayerDataHandler.saveDailyClaim(uuid("kit"), 28, day(-1));
        assertTrue(run("dash kit 1").contains("slot 9: diamond x1 (glint) \"Day 29\" | Reward: 1 × Emerald | Click to claim!"));
        String out = run("click kit 9");
        assertTrue(out.contains("streak 29: 1 × Emerald") && out.contains("Cycle 2, day 1 of 28"), out);
    }

    /**
     * At streak 6 the MVP gift at slot 17 waits for day 7, and a click gives nothing. At streak 7
     * the VIP gift at slot 16 is ready, and the Founder gift at slot 45 stays locked for an MVP.
     * Claiming slot 17 sets only the bit for milestone 0, grade 1, and a second click pays
     * nothing. As founder at streak 27, no gift asks for a later day.
     */
    @Test
    void milestoneGiftsNeedTheDayAndTheGradeAndAreGivenOnce() {
        run("login liv", "rank liv mvp");
        PlayerDataHandler.saveDailyClaim(uuid("liv"), 6, day(-1));
        String out = run("dash liv 1", "click liv 17");
        assertTrue(out.contains("slot 17: amethyst_shard x1 \"MVP gift\" | Reach day 7"), out);
        assertEquals("[]", inventory("liv"));

        PlayerDataHandler.saveDailyClaim(uuid("liv"), 7, day(-1));
        out = run("dash liv 1");
        assertTrue(out.contains("slot 16: gold_ingot x1 (glint) \"VIP gift: ready!\" |   + Diamond |   + Experience bottle ×8 | Click to claim!"), out);
        assertTrue(out.contains("slot 45: arcadia_star x1 \"Founder gift (locked)\" | Requires Founder"), out);
        run("click liv 45");
        assertEquals("[]", inventory("liv"));
        out = run("click liv 17");
        assertEquals("[diamond x2, experience_bottle x16]", inventory("liv"));
        assertTrue(out.contains("slot 17: f_42491_ x1 \"MVP gift (claimed)\" | Claimed"), out);
        assertEquals(DailyRewardHandler.claimBit(0, 1), DailyRewardHandler.getMilestoneClaims(uuid("liv"), 0));
        run("click liv 17");
        assertEquals("[diamond x2, experience_bottle x16]", inventory("liv"));

        run("rank liv founder");
        PlayerDataHandler.saveDailyClaim(uuid("liv"), 27, day(-1));
        out = run("dash liv 1");
        assertFalse(out.contains("Reach day"), out);
        assertFalse(out.contains("slot 43:") || out.contains("slot 44:") || out.contains("slot 48:"), out);
        run("click liv 47", "click liv 47", "click liv 42");
        assertEquals("[diamond x15, experience_bottle x40]", inventory("liv"));
    }

    /**
     * The 28 path slots and 9 gift slots are all distinct, and none of them is 49. All of them lie
     * from 9 to 53, and the nine claim bits are distinct. Each milestone slot is the path slot at
     * its MILESTONE_PATH_INDICES entry.
     */
    @Test
    void pathAndGiftSlotsAndClaimBitsAreDistinct() {
        Set<Integer> slots = new HashSet<>();
        Set<Integer> bits = new HashSet<>();
        for (int slot : DailyRewardHandler.PATH) slots.add(slot);
        for (int m = 0; m < DailyRewardHandler.MILESTONE_GIFT_SLOTS.length; m++) {
            assertEquals(DailyRewardHandler.PATH[DailyRewardHandler.MILESTONE_PATH_INDICES[m]], DailyRewardHandler.MILESTONE_SLOTS.get(m));
            for (int r = 0; r < 3; r++) {
                slots.add(DailyRewardHandler.MILESTONE_GIFT_SLOTS[m][r]);
                bits.add(DailyRewardHandler.claimBit(m, r));
            }
        }
        assertEquals(28 + 9, slots.size());
        assertEquals(9, bits.size());
        assertFalse(slots.contains(49));
        assertTrue(slots.stream().allMatch(s -> s >= 9 && s <= 53));
    }
}
