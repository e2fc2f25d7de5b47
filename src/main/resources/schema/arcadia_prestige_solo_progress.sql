CREATE TABLE IF NOT EXISTS arcadia_prestige_solo_progress (
    uuid            CHAR(36)    NOT NULL PRIMARY KEY,
    points          INT         NOT NULL DEFAULT 0,
    lifetime_earned BIGINT      NOT NULL DEFAULT 0,
    play_seconds    BIGINT      NOT NULL DEFAULT 0,
    earned_today    INT         NOT NULL DEFAULT 0,
    day_key         VARCHAR(10) NOT NULL DEFAULT '',
    unlocked        TEXT
)
