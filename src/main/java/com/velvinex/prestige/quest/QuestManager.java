package com.velvinex.prestige.quest;

import com.velvinex.lib.config.ArcadiaConfigPaths;
import com.velvinex.lib.util.JsonFileStore;
import com.velvinex.prestige.progression.SoloProgressionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * Three daily quests a player, one per difficulty, drawn from a small pool by the player and the day, so a
 * day always gives the same three. Progress is kept in config/arcadia/prestige/quests.json.
 */
public final class QuestManager {
    private static final List<QuestDefinition> POOL = List.of(
            new QuestDefinition("daily_claim", "Daily Devotion", "Claim your daily reward.",
                    QuestDifficulty.EASY, "DAILY_CLAIM", "", 1, 10, 0),
            new QuestDefinition("hunter", "Hunter", "Kill 3 hostile mobs.",
                    QuestDifficulty.EASY, "KILL", "", 3, 15, 0),
            new QuestDefinition("zombie_slayer", "Zombie Slayer", "Kill 5 zombies.",
                    QuestDifficulty.MEDIUM, "KILL", "minecraft:zombie", 5, 30, 0),
            new QuestDefinition("monster_hunter", "Monster Hunter", "Kill 10 hostile mobs.",
                    QuestDifficulty.MEDIUM, "KILL", "", 10, 40, 0),
            new QuestDefinition("exterminator", "Exterminator", "Kill 25 hostile mobs.",
                    QuestDifficulty.HARD, "KILL", "", 25, 100, 0),
            new QuestDefinition("dragon_slayer", "Dragon Slayer", "Slay the Ender Dragon.",
                    QuestDifficulty.HARD, "KILL", "minecraft:ender_dragon", 1, 150, 0));

    /** A player's quests of one day. */
    static final class DayQuests {
        String date;
        QuestInstance[] quests;
    }

    /** The on-disk file: player UUID to that player's latest day. */
    static final class FileData {
        Map<String, DayQuests> players = new HashMap<>();
    }

    private static final JsonFileStore<FileData> STORE = new JsonFileStore<>(
            ArcadiaConfigPaths.dataFile("prestige", "quests.json"), FileData.class, FileData::new);
    private static FileData file;
    /** Quests of players in play; dropped by {@link #unload}. */
    private static final Map<UUID, DayQuests> ACTIVE = new ConcurrentHashMap<>();

    private QuestManager() {}

    static QuestDefinition definition(String id) {
        for (QuestDefinition def : POOL) if (def.id().equals(id)) return def;
        return null;
    }

    /** The same day key as Solo Progression's daily cap. */
    public static String todayKey() {
        return SoloProgressionManager.todayKey();
    }

    /** The player's three quests of {@code dateKey}, drawn on first ask. */
    public static synchronized QuestInstance[] getOrGenerate(UUID uuid, String dateKey) {
        DayQuests day = ACTIVE.get(uuid);
        if (day == null) day = file().players.get(uuid.toString());
        if (day == null || !dateKey.equals(day.date)) day = generate(uuid, dateKey);
        ACTIVE.put(uuid, day);
        return day.quests;
    }

    private static DayQuests generate(UUID uuid, String dateKey) {
        Random random = new Random((uuid + dateKey).hashCode());
        DayQuests day = new DayQuests();
        day.date = dateKey;
        day.quests = new QuestInstance[QuestDifficulty.values().length];
        for (QuestDifficulty difficulty : QuestDifficulty.values()) {
            List<QuestDefinition> options = POOL.stream().filter(d -> d.difficulty() == difficulty).toList();
            day.quests[difficulty.ordinal()] = new QuestInstance(options.get(random.nextInt(options.size())).id());
        }
        return day;
    }

    /** Adds {@code amount} to every unfinished quest of today of this type whose target matches. */
    public static synchronized void trackProgress(UUID uuid, String type, String target, int amount) {
        boolean changed = false;
        for (QuestInstance quest : getOrGenerate(uuid, todayKey())) {
            QuestDefinition def = quest.def();
            if (quest.isCompleted() || !def.type().equals(type)) continue;
            if (!def.target().isEmpty() && !def.target().equals(target)) continue;
            quest.addProgress(amount);
            changed = true;
        }
        if (changed) save(uuid);
    }

    /** Pays a completed, unclaimed quest's coins and marks it claimed; false otherwise. */
    public static synchronized boolean claimQuest(ServerPlayer player, String dateKey, int index) {
        QuestInstance[] quests = getOrGenerate(player.getUUID(), dateKey);
        if (index < 0 || index >= quests.length) return false;
        QuestInstance quest = quests[index];
        if (!quest.isCompleted() || quest.claimed()) return false;
        quest.markClaimed();
        save(player.getUUID());
        SoloProgressionManager.award(player, quest.def().rewardCoins(), "quest");
        return true;
    }

    /** Saves the player's quests, then drops them from memory. */
    public static synchronized void unload(UUID uuid) {
        save(uuid);
        ACTIVE.remove(uuid);
    }

    private static void save(UUID uuid) {
        DayQuests day = ACTIVE.get(uuid);
        if (day == null) return;
        file().players.put(uuid.toString(), day);
        STORE.save(file);
    }

    private static FileData file() {
        if (file == null) file = STORE.loadOrCreate();
        return file;
    }
}
