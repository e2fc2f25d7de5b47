package com.velvinex.prestige.quest;

/**
 * One quest of the pool.
 *
 * @param type   what {@link QuestManager#trackProgress} reports: {@code KILL} or {@code DAILY_CLAIM}
 * @param target the entity type id a KILL quest counts; empty counts any
 */
public record QuestDefinition(
        String id,
        String title,
        String description,
        QuestDifficulty difficulty,
        String type,
        String target,
        int targetAmount,
        int rewardCoins,
        int rewardEssence
) {}
