/*
 * Covers SoloProgressionManager: admin point calls, unlocking by points or by force, persistence
 * in a JSON file or MariaDB, config reload, the daily earning cap, and the mode in force. Tests
 * share one running host, so mode, VIP cost and the permission backend are reset after each test.
 */
package com.velvinex.prestige;

import static com.velvinex.prestige.TestHost.player;
import static com.velvinex.prestige.TestHost.read;
import static com.velvinex.prestige.TestHost.run;
import static com.velvinex.prestige.TestHost.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvinex.lib.permissions.PermissionService;
import com.velvinex.prestige.config.PrestigeConfig;
import com.velvinex.prestige.cosmetic.CosmeticEffect;
import com.velvinex.prestige.progression.PlayerProgress;
import com.velvinex.prestige.progression.SoloProgressStore;
import com.velvinex.prestige.progression.SoloProgressionManager;
import com.velvinex.prestige.progression.SoloProgressionManager.UnlockResult;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SoloProgressionTest {
    /**
     * The VIP cost of 100 is the price the tests expect for orbit.
     */
    @AfterEach
    void defaults() {
        PermissionService.clearBackend();
        run("config server solo_progression.mode AUTO", "config server solo_progression.costs.vip 100");
    }

    /**
     * setPoints(-5) leaves 0. Adding 150 and then -30 leaves 120, while lifetimeEarned stays 150.
     * Orbit at 100 leaves 20, too few for snow. forceUnlock and forceLock return true only when
     * they change something.
     */
    @Test
    void adminCallsAndUnlocksDoWhatTheySay() {
        run("login ann");
        ServerPlayer ann = player("ann");
        PlayerProgress progress = SoloProgressionManager.get(ann.getUUID());
        SoloProgressionManager.setPoints(ann, -5);
        assertEquals(0, progress.points());
        SoloProgressionManager.addPoints(ann, 150);
        SoloProgressionManager.addPoints(ann, -30);
        assertEquals(120, progress.points());
        assertEquals(150, progress.lifetimeEarned());

        assertEquals(100, SoloProgressionManager.cost("orbit"));
        assertEquals(UnlockResult.SUCCESS, SoloProgressionManager.tryUnlock(ann, "orbit"));
        assertEquals(20, progress.points());
        assertEquals(UnlockResult.ALREADY_OWNED, SoloProgressionManager.tryUnlock(ann, "orbit"));
        assertEquals(UnlockResult.INSUFFICIENT_POINTS, SoloProgressionManager.tryUnlock(ann, "snow"));
        assertEquals(UnlockResult.UNKNOWN_EFFECT, SoloProgressionManager.tryUnlock(ann, "nosuch"));
        assertTrue(SoloProgressionManager.forceUnlock(ann, "storm"));
        assertFalse(SoloProgressionManager.forceUnlock(ann, "storm"));
        assertFalse(SoloProgressionManager.forceUnlock(ann, "nosuch"));
        assertTrue(SoloProgressionManager.forceLock(ann, "storm"));
        assertFalse(SoloProgressionManager.forceLock(ann, "storm"));

        // With 200 points, snow comes first, owned orbit is left out, and only effects costing 200
        // or less are listed.
        SoloProgressionManager.setPoints(ann, 200);
        List<CosmeticEffect> affordable = SoloProgressionManager.affordable(ann);
        assertEquals("snow", affordable.get(0).id());
        assertTrue(affordable.stream().noneMatch(fx -> fx.id().equals("orbit")));
        assertTrue(affordable.stream().allMatch(fx -> SoloProgressionManager.cost(fx.id()) <= 200));
        assertTrue(affordable.stream().anyMatch(fx -> fx.id().equals("aura")));

        run("config server solo_progression.mode NEVER");
        assertEquals(UnlockResult.DISABLED, SoloProgressionManager.tryUnlock(ann, "snow"));
        run("config server solo_progression.mode AUTO");

        SoloProgressionManager.reset(ann);
        assertEquals(0, progress.points());
        assertTrue(progress.unlocked().isEmpty());
    }

    /**
     * Cid never logs out, so the stop itself must save: balances are written on logout and on
     * stop, then read back after a restart.
     */
    @Test
    void balancesSurviveLogoutAndShutdownInTheJsonFile() {
        run("login ben", "login cid");
        SoloProgressionManager.award(player("ben"), 40, "kill");
        SoloProgressionManager.award(player("cid"), 30, "kill");
        run("logout ben");
        assertTrue(read("config/arcadia/prestige/solo_progress.json").contains("\"points\": 40"));
        run("stop");
        TestHost.get().startServer();
        run("login ben", "login cid");
        assertEquals(40, SoloProgressionManager.get(uuid("ben")).points());
        assertEquals(30, SoloProgressionManager.get(uuid("cid")).points());
    }

    /**
     * After SoloProgressStore.reset the store meets the broken file again, and the award and
     * logout leave it untouched. Deleting the file and resetting once more gives later tests an
     * empty store.
     */
    @Test
    void anUnreadableJsonFileIsNotWrittenOver() throws IOException {
        Path file = Path.of("config/arcadia/prestige/solo_progress.json");
        run("login hal");
        Files.writeString(file, "{\"players\": {");
        SoloProgressStore.reset();
        SoloProgressionManager.award(player("hal"), 40, "kill");
        run("logout hal");
        assertEquals("{\"players\": {", read(file.toString()));
        Files.delete(file);
        SoloProgressStore.reset();
    }

    /**
     * Restarts against the database named by arcadia.test.db.url. The reset clears any row left
     * from earlier runs. After logout the row holds 45 points and "snow", and a stop and restart
     * keep 50 points and the unlock.
     */
    @Test
    void balancesRoundTripThroughMariaDb() {
        System.setProperty("arcadia.db.url", System.getProperty("arcadia.test.db.url"));
        try {
            TestHost.get().startServer();
            run("login dee");
            SoloProgressionManager.reset(player("dee"));
            SoloProgressionManager.award(player("dee"), 45, "kill");
            SoloProgressionManager.forceUnlock(player("dee"), "snow");
            run("logout dee");
            PlayerProgress.Snapshot row = SoloProgressStore.read(uuid("dee"));
            assertNotNull(row);
            assertEquals(45, row.points());
            assertEquals("snow", row.unlockedCsv());
            run("login dee");
            SoloProgressionManager.award(player("dee"), 5, "kill");
            run("stop");
            TestHost.get().startServer();
            run("login dee");
            assertEquals(50, SoloProgressionManager.get(uuid("dee")).points());
            assertTrue(SoloProgressionManager.hasUnlocked(uuid("dee"), "snow"));
        } finally {
            System.clearProperty("arcadia.db.url");
        }
    }

    /**
     * per_kill 7 applies at once and is saved to the toml. A negative VIP cost takes orbit off
     * sale: its cost reads negative like an unknown id, tryUnlock reports UNKNOWN_EFFECT even with
     * 1000 points, and affordable skips it.
     */
    @Test
    void configReloadChangesValuesAndNegativePricesAreNotForSale() {
        run("login eve");
        run("config server solo_progression.per_kill 7", "config server solo_progression.costs.vip -1");
        assertEquals(7, PrestigeConfig.SOLO_PER_KILL);
        assertTrue(read("config/arcadia_prestige-server.toml").contains("per_kill = 7"));
        assertTrue(SoloProgressionManager.cost("orbit") < 0);
        assertTrue(SoloProgressionManager.cost("nosuch") < 0);
        SoloProgressionManager.setPoints(player("eve"), 1000);
        assertEquals(UnlockResult.UNKNOWN_EFFECT, SoloProgressionManager.tryUnlock(player("eve"), "orbit"));
        assertTrue(SoloProgressionManager.affordable(player("eve")).stream().noneMatch(fx -> fx.id().equals("orbit")));
    }

    /**
     * credit(amount, day, cap) returns what it added. With a cap of 100, one day credits 90, then
     * 10 of 25, then 0. A new day starts fresh at 25, and a cap of 0 credits all 500, giving 90 +
     * 10 + 25 + 500 = 625.
     */
    @Test
    void dailyCapClampsAndResetsOnANewDay() {
        PlayerProgress progress = new PlayerProgress(uuid("fay"));
        assertEquals(90, progress.credit(90, "2026-01-01", 100));
        assertEquals(10, progress.credit(25, "2026-01-01", 100));
        assertEquals(0, progress.credit(25, "2026-01-01", 100));
        assertEquals(25, progress.credit(25, "2026-01-02", 100));
        assertEquals(500, progress.credit(500, "2026-01-02", 0));
        assertEquals(625, progress.points());
    }

    /**
     * AUTO turns progression on with no backend and off once a grant installs one. ALWAYS and
     * NEVER decide alone, with or without a backend.
     */
    @Test
    void modeFollowsConfigAndPermissionBackend() {
        assertTrue(SoloProgressionManager.isEnabled());
        run("login gus", "grant gus arcadia.cosmetic.orbit");
        assertFalse(SoloProgressionManager.isEnabled());
        run("config server solo_progression.mode ALWAYS");
        assertTrue(SoloProgressionManager.isEnabled());
        run("config server solo_progression.mode NEVER");
        assertFalse(SoloProgressionManager.isEnabled());
        PermissionService.clearBackend();
        assertFalse(SoloProgressionManager.isEnabled());
        run("config server solo_progression.mode ALWAYS");
        assertTrue(SoloProgressionManager.isEnabled());
    }
}
