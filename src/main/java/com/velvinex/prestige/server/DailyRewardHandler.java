package com.velvinex.prestige.server;

import com.velvinex.lib.config.ArcadiaConfigPaths;
import com.velvinex.lib.data.PlayerDataHandler;
import com.velvinex.lib.util.JsonFileStore;
import com.velvinex.prestige.cosmetic.CosmeticTier;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The 28-day daily reward path, its milestone gifts for three ranks, and their claims.
 *
 * <p>Layout: one week a row in columns 0 to 6 of rows 1 to 4; a milestone's three gifts sit in columns 7
 * and 8 of its row and in slot 45 + milestone, so slot 49 stays free for the streak. Day 28 is no milestone:
 * the tab opens a milestone's gifts once the path has moved past it in the cycle, which ends with day 28.
 */
public final class DailyRewardHandler {
    /** Path slots, day 1 first. */
    public static final int[] PATH = new int[28];
    /** Path indices of the milestone days: days 7, 14 and 21. */
    public static final int[] MILESTONE_PATH_INDICES = {6, 13, 20};
    /** The path slots at the milestone indices. */
    public static final List<Integer> MILESTONE_SLOTS;
    /** Three gift slots a milestone, one per rank of {@link #RANK_GRADES}. */
    public static final int[][] MILESTONE_GIFT_SLOTS = new int[MILESTONE_PATH_INDICES.length][];
    /** Grades whose holders get a milestone gift, lowest first. */
    public static final String[] RANK_GRADES = {
            CosmeticTier.VIP.gradeId, CosmeticTier.MVP.gradeId, CosmeticTier.FOUNDER.gradeId};
    public static final String[] RANK_DISPLAY = {
            CosmeticTier.VIP.label, CosmeticTier.MVP.label, CosmeticTier.FOUNDER.label};

    static {
        for (int day = 0; day < PATH.length; day++) PATH[day] = 9 + (day / 7) * 9 + day % 7;
        for (int m = 0; m < MILESTONE_GIFT_SLOTS.length; m++) {
            MILESTONE_GIFT_SLOTS[m] = new int[]{16 + 9 * m, 17 + 9 * m, 45 + m};
        }
        Integer[] slots = new Integer[MILESTONE_PATH_INDICES.length];
        for (int m = 0; m < slots.length; m++) slots[m] = PATH[MILESTONE_PATH_INDICES[m]];
        MILESTONE_SLOTS = List.of(slots);
    }

    /** On-disk milestone claims: player UUID, then cycle number, to the claimed bits. */
    public static final class FileData {
        public Map<String, Map<String, Integer>> claims = new HashMap<>();
    }

    private static final JsonFileStore<FileData> STORE = new JsonFileStore<>(
            ArcadiaConfigPaths.dataFile("prestige", "daily_milestones.json"), FileData.class, FileData::new);
    private static FileData data;

    private DailyRewardHandler() {}

    /** The bit of one milestone gift in a cycle's claim mask. */
    public static int claimBit(int milestone, int rank) {
        return 1 << (milestone * RANK_GRADES.length + rank);
    }

    /** Bits of the gifts the player claimed in {@code cycle}. */
    public static synchronized int getMilestoneClaims(UUID uuid, int cycle) {
        return data().claims.getOrDefault(uuid.toString(), Map.of()).getOrDefault(String.valueOf(cycle), 0);
    }

    /** Day {@code cycleDay} (1 to 28) pays diamonds every seventh day, emeralds on the others. */
    private static ItemStack reward(int cycleDay) {
        return cycleDay % 7 == 0
                ? new ItemStack(Items.DIAMOND, cycleDay / 7)
                : new ItemStack(Items.EMERALD, 1 + cycleDay / 7);
    }

    public static Component previewReward(int cycleDay) {
        ItemStack reward = reward(cycleDay);
        return Component.translatable("arcadia_prestige.gui.daily.reward", reward.getCount(), reward.getHoverName());
    }

    /** The items of one milestone gift: more for later milestones and higher ranks. */
    public static List<ItemStack> buildMilestoneRewards(int milestone, int rank) {
        return List.of(new ItemStack(Items.DIAMOND, (milestone + 1) * (rank + 1)),
                new ItemStack(Items.EXPERIENCE_BOTTLE, 8 * (rank + 1)));
    }

    /**
     * Gives today's reward when the player may claim today. A claim the day after the last one adds to the
     * streak; after a missed day the streak starts again at 1.
     */
    public static void tryClaim(ServerPlayer player) {
        UUID uuid = player.getUUID();
        if (!PlayerDataHandler.canClaimDaily(uuid)) {
            player.sendSystemMessage(Component.translatable("arcadia_prestige.daily.already_claimed")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        LocalDate today = LocalDate.now();
        boolean continued = today.minusDays(1).toString().equals(PlayerDataHandler.getLastClaimDay(uuid));
        int streak = continued ? PlayerDataHandler.getStreak(uuid) + 1 : 1;
        ItemStack reward = reward((streak - 1) % PATH.length + 1);
        PlayerDataHandler.saveDailyClaim(uuid, streak, today.toString());
        player.getInventory().add(reward);
        player.sendSystemMessage(Component.translatable("arcadia_prestige.daily.claimed",
                streak, reward.getCount(), reward.getHoverName()).withStyle(ChatFormatting.GREEN));
    }

    /** Gives a milestone gift once a cycle for each milestone and rank. */
    public static synchronized void claimMilestoneGift(ServerPlayer player, int cycle, int milestone, int rank) {
        int claimed = getMilestoneClaims(player.getUUID(), cycle);
        int bit = claimBit(milestone, rank);
        if ((claimed & bit) != 0) {
            player.sendSystemMessage(Component.translatable("arcadia_prestige.daily.gift_already")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        data().claims.computeIfAbsent(player.getUUID().toString(), k -> new HashMap<>())
                .put(String.valueOf(cycle), claimed | bit);
        STORE.save(data);
        for (ItemStack item : buildMilestoneRewards(milestone, rank)) player.getInventory().add(item);
        player.sendSystemMessage(Component.translatable("arcadia_prestige.daily.gift_given",
                RANK_DISPLAY[rank], MILESTONE_PATH_INDICES[milestone] + 1).withStyle(ChatFormatting.GOLD));
    }

    private static FileData data() {
        if (data == null) data = STORE.loadOrCreate();
        return data;
    }
}
