package com.velvinex.prestige.quest;

/** How hard a daily quest is; each day draws one quest of each. */
public enum QuestDifficulty {
    EASY("Easy"),
    MEDIUM("Medium"),
    HARD("Hard");

    private final String displayName;

    QuestDifficulty(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }
}
