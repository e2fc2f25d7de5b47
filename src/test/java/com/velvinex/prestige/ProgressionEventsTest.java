/*
 * Checks how solo progression points come from kills, advancements, active play time and daily
 * quests, and that logout clears a player's request throttle.
 */
package com.velvinex.prestige;

import static com.velvinex.prestige.TestHost.player;
import static com.velvinex.prestige.TestHost.run;
import static com.velvinex.prestige.TestHost.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvinex.prestige.network.RequestThrottle;
import com.velvinex.prestige.progression.PlayerProgress;
import com.velvinex.prestige.progression.SoloProgressionManager;
import com.velvinex.prestige.quest.QuestInstance;
import com.velvinex.prestige.quest.QuestManager;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class ProgressionEventsTest {
    private static int points(String name) {
        return SoloProgressionManager.get(uuid(name)).points();
    }

    /**
     * A zombie pays 2, and the ender dragon brings the balance to 54, so the dragon pays 52. A
     * cow, another player and a hidden advancement pay nothing. story/root and the wither add 62,
     * and crossing 100 announces Orbit.
     */
    @Test
    void killsAndAdvancementsPayWithBossBonusAndNothingForPassiveOrPlayers() {
        run("login amy", "login bo");
        String out = run("kill amy zombie");
        assertTrue(out.contains("[actionbar amy] +2 points (Kill), balance 2"), out);
        run("kill amy ender_dragon");
        assertEquals(54, points("amy"));
        run("kill amy cow", "kill amy player:bo", "advance amy story/mine_stone hidden");
        assertEquals(54, points("amy"));
        out = run("advance amy story/root", "kill amy wither");
        assertEquals(116, points("amy"));
        assertTrue(out.contains("[chat amy] You can now unlock Orbit for 100 points!"), out);
    }

    /**
     * At 3 points a minute, 1200 ticks make one minute: cy earns 3 points and 60 seconds, and the
     * spectator earns nothing. A minute without moving pays nothing, and a move that only turns
     * cy's view pays again.
     */
    @Test
    void onlyActiveMinutesOfPlayersInPlayPay() {
        run("config server solo_progression.per_minute 3", "login cy", "login dot");
        player("dot").spectator = true;
        run("move cy 1 64 1", "move dot 1 64 1", "tick 1200");
        PlayerProgress cy = SoloProgressionManager.get(uuid("cy"));
        assertEquals(3, cy.points());
        assertEquals(60, cy.playSeconds());
        assertEquals(0, points("dot"));
        run("tick 1200");
        assertEquals(3, cy.points());
        run("move cy 1 64 1 90 0", "tick 1200");
        assertEquals(6, cy.points());
        run("config server solo_progression.per_minute 0");
    }

    /**
     * Slot 22 pays quest 0's 15 points once. Repeat clicks, quest 2 (still incomplete) and index 7
     * pay nothing. "action 8 1" claims quest 1. Claims and quest 2's progress survive a relog.
     */
    @Test
    void questsProgressFromKillsAndPayOnce() {
        String name = TestHost.nameWithEasyQuest("hunter");
        UUID id = uuid(name);
        run("login " + name);
        for (int i = 0; i < 10; i++) run("kill " + name + " zombie");
        run("kill " + name + " cow");
        QuestInstance[] quests = QuestManager.getOrGenerate(id, QuestManager.todayKey());
        assertTrue(quests[0].isCompleted() && quests[1].isCompleted());
        assertFalse(quests[2].isCompleted());
        int hard = quests[2].progress();
        assertTrue(run("dash " + name + " 2").contains("Progress: 3/3"));

        int before = points(name);
        run("click " + name + " 22");
        assertEquals(before + 15, points(name));
        assertTrue(quests[0].claimed());
        run("click " + name + " 22", "action " + name + " 8 2", "action " + name + " 8 7");
        assertEquals(before + 15, points(name));
        run("action " + name + " 8 1");
        assertEquals(before + 15 + quests[1].def().rewardCoins(), points(name));
        assertFalse(QuestManager.claimQuest(player(name), QuestManager.todayKey(), 1));

        run("logout " + name, "login " + name);
        QuestInstance[] again = QuestManager.getOrGenerate(id, QuestManager.todayKey());
        assertTrue(again[0].claimed() && again[1].claimed());
        assertEquals(hard, again[2].progress());
    }

    /**
     * Both acquires fall inside one 60 s window, and the second succeeds only because logout
     * forgets the throttle.
     */
    @Test
    void logoutForgetsThePlayersRequestThrottle() {
        run("login ivy");
        assertTrue(RequestThrottle.tryAcquire(uuid("ivy"), "equip_effect", 60_000));
        run("logout ivy");
        assertTrue(RequestThrottle.tryAcquire(uuid("ivy"), "equip_effect", 60_000));
    }
}
