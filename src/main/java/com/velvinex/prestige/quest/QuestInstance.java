/*
 * Tracks one quest id with its progress and claimed flag; the target and rewards are looked up
 * from QuestManager's pool on each call, never stored here.
 */
package com.velvinex.prestige.quest;

/** A player's progress on one of today's quests. */
public final class QuestInstance {
    private String id;
    private int progress;
    private boolean claimed;

    QuestInstance(String id) {
        this.id = id;
    }

    public QuestDefinition def() {
        return QuestManager.definition(id);
    }

    public int progress() {
        return progress;
    }

    public boolean isCompleted() {
        return progress >= def().targetAmount();
    }

    public boolean claimed() {
        return claimed;
    }

    /** Adds progress, never past the target. */
    void addProgress(int amount) {
        // Example: with target 5 and progress 4, adding 3 stores min(5, 7) = 5.
        progress = Math.min(def().targetAmount(), progress + amount);
    }

    void markClaimed() {
        claimed = true;
    }
}
