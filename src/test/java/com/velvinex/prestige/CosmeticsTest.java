/*
 * Exercises the cosmetics feature through TestHost's text commands, whose returned log the tests
 * search for dashboard slot lines, network lines and HUD text. The tests check the stored effect,
 * the client-side PlayerEffectCache and the packet codecs. The local client "viewer" stays logged
 * in for the whole class, so its grants, stored effect and request throttle carry from test to
 * test. The 310 ms sleeps before its equips let the throttle admit the next request.
 */
package com.velvinex.prestige;

import static com.velvinex.prestige.TestHost.player;
import static com.velvinex.prestige.TestHost.read;
import static com.velvinex.prestige.TestHost.run;
import static com.velvinex.prestige.TestHost.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvinex.lib.data.DatabaseManager;
import com.velvinex.lib.data.PlayerDataHandler;
import com.velvinex.lib.permissions.PermissionService;
import com.velvinex.prestige.client.EffectPreviewHandler;
import com.velvinex.prestige.client.PlayerEffectCache;
import com.velvinex.prestige.config.PrestigeClientConfig;
import com.velvinex.prestige.cosmetic.CosmeticAccess;
import com.velvinex.prestige.cosmetic.CosmeticAccess.Source;
import com.velvinex.prestige.network.C2SEquipEffect;
import com.velvinex.prestige.network.PacketHandler;
import com.velvinex.prestige.network.S2CParticleBulkSync;
import com.velvinex.prestige.network.S2CStartPreview;
import com.velvinex.prestige.progression.SoloProgressionManager;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The local client is "viewer", the first to log in. */
class CosmeticsTest {
    /**
     * Runs once per class, so viewer is online in every test below and is among the players others
     * see when they join.
     */
    @BeforeAll
    static void viewer() {
        run("login viewer");
    }

    /**
     * A "grant" command installs a permission backend and several tests switch cosmetics off, so
     * both are reset here even when an assertion fails partway. Other settings, such as
     * solo_progression.mode, are restored by the tests themselves.
     */
    @AfterEach
    void defaults() {
        PermissionService.clearBackend();
        run("config server cosmetics.enabled true");
    }

    /**
     * Returns null once the effect has been removed, as the slot 51 click shows.
     */
    private static String particle(String name) {
        return PlayerDataHandler.getParticle(uuid(name));
    }

    /**
     * Ada owns orbit only through progression: page 0 offers it at slot 10 and shows aura at slot
     * 11 as locked. The locked slot and "action" requests for aura or an unknown id change
     * nothing. Slot 51 clears the effect on the server and in the client cache, and "action ada 0
     * orbit" equips it again without the menu.
     */
    @Test
    void cosmeticsTabPagesEquipsAndRemovesThroughProgression() {
        run("login ada");
        SoloProgressionManager.forceUnlock(player("ada"), "orbit");
        String page = run("dash ada 0");
        assertTrue(page.contains("slot 10: end_rod x1 \"Orbit\" | Grade: VIP | Click to activate"), page);
        assertTrue(page.contains("slot 11: barrier x1 \"✗ Aura\" | Requires VIP+"), page);
        assertTrue(page.contains("slot 9: f_42120_ x1 \"Static Effects I\""), page);

        page = run("click ada 10");
        assertEquals("orbit", particle("ada"));
        assertEquals("orbit", PlayerEffectCache.getEffect(uuid("ada")));
        assertTrue(page.contains("(glint) \"Orbit\" | Grade: VIP | Active"), page);
        run("click ada 11", "action ada 0 aura", "action ada 0 nosuch");
        assertEquals("orbit", particle("ada"));
        run("click ada 51");
        assertNull(particle("ada"));
        assertNull(PlayerEffectCache.getEffect(uuid("ada")));
        run("action ada 0 orbit");
        assertEquals("orbit", particle("ada"));

        // Every effect icon carries "| Grade" or "| Requires". The page returned by the slot 10
        // click, plus pages 2 to 5 reached through slot 53, add up to 65 icons, and the fifth page
        // has no next-page button.
        int icons = count(Pattern.compile("\\| (Grade|Requires)"), page);
        for (int p = 2; p <= 5; p++) {
            page = run("click ada 53");
            assertTrue(page.contains("\"Page " + p + "/5\""), page);
            icons += count(Pattern.compile("\\| (Grade|Requires)"), page);
        }
        assertTrue(page.contains("\"✗ Celestial\" | Requires Founder") && !page.contains("Next page"), page);
        assertEquals(65, icons);
    }

    private static int count(Pattern p, String text) {
        return (int) p.matcher(text).results().count();
    }

    @Test
    void rankGrantsWithABackendAndComeBeforeProgression() {
        run("login bea", "grant bea arcadia.cosmetic.snow");
        SoloProgressionManager.forceUnlock(player("bea"), "orbit");
        String page = run("dash bea 0");
        assertTrue(page.contains("\"Snow\" | Grade: VIP | Click to activate"), page);
        assertTrue(page.contains("\"✗ Orbit\""), page);
        run("click bea 19");
        assertEquals("snow", particle("bea"));

        run("config server solo_progression.mode ALWAYS", "grant bea arcadia.cosmetic.orbit");
        assertEquals(Source.RANK, CosmeticAccess.sourceOf(player("bea"), "orbit"));
        SoloProgressionManager.forceUnlock(player("bea"), "aura");
        assertEquals(Source.PROGRESSION, CosmeticAccess.sourceOf(player("bea"), "aura"));
        assertEquals(Source.NONE, CosmeticAccess.sourceOf(player("bea"), "nosuch"));
        run("config server cosmetics.enabled false");
        assertEquals(Source.NONE, CosmeticAccess.sourceOf(player("bea"), "orbit"));
        run("config server solo_progression.mode AUTO");
    }

    /**
     * Follows ParticleScheduler.onLogin. Dan gets one bulk sync listing cal's orbit, and cal gets
     * nothing because dan has no stored effect, so onLogin returns before notifying others. When
     * cal joins again, cal gets one bulk sync and dan gets a single-entry sync with cal's orbit.
     */
    @Test
    void joinersGetEveryEffectInOneBulkSyncAndTheOthersTheJoiners() {
        run("login cal", "grant cal arcadia.cosmetic.orbit", "action cal 0 orbit");
        String out = run("login dan");
        assertEquals(1, count(Pattern.compile("\\[net -> dan\\] arcadia_prestige:particle_bulk_sync"), out));
        assertTrue(out.contains(uuid("cal") + "=orbit"), out);
        assertFalse(out.contains("[net -> cal]"), out);
        run("logout cal");
        out = run("login cal");
        assertEquals(1, count(Pattern.compile("\\[net -> cal\\] arcadia_prestige:particle_bulk_sync"), out));
        assertTrue(out.contains("[net -> dan] arcadia_prestige:particle_bulk_sync S2CParticleBulkSync[effects={" + uuid("cal") + "=orbit}]"), out);
    }

    /** The local client sends an equip request; returns once the server's write is done. */
    private static void equip(String effectId) {
        PacketHandler.sendToServer(new C2SEquipEffect(effectId));
        DatabaseManager.drain();
    }

    /**
     * After a wait, orbit is equipped, and snow sent straight after is dropped by the throttle.
     * With cosmetics off, snow is refused even after a wait, and aura, never granted and sent
     * without a wait, is refused too. Only the last snow is stored and reaches the client cache.
     */
    @Test
    void equipPacketIsThrottledLockedAndSwitchedOff() throws InterruptedException {
        run("grant viewer arcadia.cosmetic.orbit", "grant viewer arcadia.cosmetic.snow");
        Thread.sleep(310);
        equip("orbit");
        equip("snow");
        assertEquals("orbit", particle("viewer"));
        Thread.sleep(310);
        run("config server cosmetics.enabled false");
        equip("snow");
        assertEquals("orbit", particle("viewer"));
        run("config server cosmetics.enabled true");
        equip("aura");
        assertEquals("orbit", particle("viewer"));
        Thread.sleep(310);
        equip("snow");
        assertEquals("snow", particle("viewer"));
        assertEquals("snow", PlayerEffectCache.getEffect(uuid("viewer")));
    }

    /**
     * The open key sends the preview command. The server answers with the starting effect and the
     * unlocked effects as a comma-separated list. The equip key sends C2SEquipEffect for the
     * previewed effect. Pressing the open key again ends the preview and reopens dashboard tab 0.
     */
    @Test
    void previewOpensEquipsStopsAndReopensTheDashboard() throws InterruptedException {
        run("grant viewer arcadia.cosmetic.orbit", "action viewer 0 orbit");
        String out = run("key key.arcadia_prestige.open_preview");
        assertTrue(out.contains("[net <- viewer] command /arcadia_prestige preview"), out);
        assertTrue(out.contains("S2CStartPreview[startEffect=orbit, unlockedCsv=orbit]"), out);
        assertTrue(EffectPreviewHandler.isActive());
        out = run("hud");
        assertTrue(out.contains("[hud] Previewing: Orbit\n[hud] Press R to equip"), out);
        Thread.sleep(310);
        out = run("key key.arcadia_prestige.equip_previewed");
        assertTrue(out.contains("[net <- viewer] arcadia_prestige:equip_effect C2SEquipEffect[effectId=orbit]"), out);
        assertTrue(out.contains("[actionbar viewer] Equipped Orbit"), out);
        out = run("key key.arcadia_prestige.open_preview");
        assertFalse(EffectPreviewHandler.isActive());
        assertTrue(out.contains("[screen viewer] dashboard, tab 0"), out);

        run("config client preview.reopen_dashboard_on_exit false");
        run("client-action prestige.preview_cosmetic");
        assertTrue(EffectPreviewHandler.isActive());
        // The preview was started by the client action, and the open key now sends nothing to the
        // server.
        assertFalse(run("key key.arcadia_prestige.open_preview").contains("[net <- viewer]"));

        // Slot 47 closes the dashboard before the start-preview packet is logged.
        out = run("dash viewer 0", "click viewer 47");
        int closed = out.indexOf("[screen viewer] closed");
        assertTrue(closed >= 0 && closed < out.indexOf("S2CStartPreview[startEffect=orbit"), out);
        // Aura is missing from the unlocked list "orbit", so the HUD shows the locked line instead
        // of the equip hint.
        EffectPreviewHandler.startPreview("aura", "orbit");
        assertTrue(run("hud").contains("[hud] Locked: this effect needs a grade or an unlock"));
        EffectPreviewHandler.stop();
        // An empty list or an unknown effect leaves no preview running. An empty start with
        // "snow,orbit" begins on the first listed effect.
        EffectPreviewHandler.startPreview("", "");
        EffectPreviewHandler.startPreview("nosuch", "nosuch");
        assertFalse(EffectPreviewHandler.isActive());
        EffectPreviewHandler.startPreview("", "snow,orbit");
        assertTrue(run("hud").contains("[hud] Previewing: Snow\n[hud] Press R to equip"));
        EffectPreviewHandler.stop();
        run("config client preview.reopen_dashboard_on_exit true", "config server cosmetics.preview_enabled false");
        assertFalse(run("key key.arcadia_prestige.open_preview").contains("start_preview"));
        run("config server cosmetics.preview_enabled true");
    }

    /**
     * The toggle writes the new value to the client toml. After the value is set back to true in
     * memory and the file is reloaded, apply() still yields false, so apply takes the loaded
     * value. A near distance of 50 yields 900, which is 30 squared, for both squared distances.
     */
    @Test
    void toggleKeyFlipsAndSavesTheClientConfigAndApplyClamps() {
        String out = run("key key.arcadia_prestige.toggle_own_effects");
        assertTrue(out.contains("[actionbar viewer] Your own effects are now shown in first person"), out);
        assertFalse(PlayerEffectCache.isHideOwnEffectsFirstPerson());
        assertTrue(read("config/arcadia_prestige-client.toml").contains("hide_own_effects_first_person = false"));
        PrestigeClientConfig.HIDE_OWN_FIRST_PERSON.set(true);
        PrestigeClientConfig.SPEC.load(Path.of("config/arcadia_prestige-client.toml"));
        PrestigeClientConfig.apply();
        assertFalse(PrestigeClientConfig.HIDE_OWN_IN_FP);

        run("config client rendering.near_distance 50");
        assertEquals(900.0, PrestigeClientConfig.NEAR_DIST_SQ);
        assertEquals(900.0, PrestigeClientConfig.MAX_DIST_SQ);
    }

    /**
     * Encoding an equip id of 65 characters throws. A bulk sync of 1100 players, half with null
     * effects, decodes to 1024 entries, and the nulls come back as empty strings.
     */
    @Test
    void codecsRoundTripAndKeepTheirLimits() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        S2CStartPreview.STREAM_CODEC.encode(buf, new S2CStartPreview("orbit", "orbit,snow"));
        assertEquals(new S2CStartPreview("orbit", "orbit,snow"), S2CStartPreview.STREAM_CODEC.decode(buf));
        assertThrows(IllegalArgumentException.class,
                () -> C2SEquipEffect.STREAM_CODEC.encode(buf, new C2SEquipEffect("x".repeat(65))));

        Map<UUID, String> many = new HashMap<>();
        for (int i = 0; i < 1100; i++) many.put(new UUID(0, i), i % 2 == 0 ? "orbit" : null);
        FriendlyByteBuf bulk = new FriendlyByteBuf(Unpooled.buffer());
        S2CParticleBulkSync.STREAM_CODEC.encode(bulk, new S2CParticleBulkSync(many));
        Map<UUID, String> received = S2CParticleBulkSync.STREAM_CODEC.decode(bulk).effects();
        assertEquals(1024, received.size());
        assertTrue(received.containsValue(""));
    }
}
