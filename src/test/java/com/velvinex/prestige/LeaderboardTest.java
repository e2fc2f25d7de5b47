/*
 * Seeds elo.json with twelve players, then checks that tab 3 shows the top ten, with medals for
 * the first three, names or shortened UUIDs, and the viewer's own record.
 */
package com.velvinex.prestige;

import static com.velvinex.prestige.TestHost.run;
import static com.velvinex.prestige.TestHost.uuid;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class LeaderboardTest {
    @Test
    void showsTheTenHighestWithNamesMedalsAndTheViewersOwn() throws IOException {
        TestHost.get();
        List<String> players = new ArrayList<>();
        // Player i has rating 1000 + 10 × i and i wins, and every fourth player has a pet. i = 5
        // is bob, so i = 12 at 1120 is #1 with a pet, bob's 1050 is #8, and 1020 and 1010 miss the
        // top ten.
        for (int i = 1; i <= 12; i++) {
            UUID id = i == 5 ? uuid("bob") : new UUID(0, i);
            String pet = i % 4 == 0 ? ", \"favoriteMobType\": \"minecraft:iron_golem\"" : "";
            players.add("{\"uuid\": \"" + id + "\", \"rating\": " + (1000 + 10 * i) + ", \"wins\": " + i + ", \"losses\": 2" + pet + "}");
        }
        Path file = Path.of("config/arcadia/prestige/elo.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"players\": [" + String.join(",", players) + "]}");

        String out = run("login bob", "login alice", "dash alice 3");
        assertTrue(out.contains("slot 19: gold_ingot x1 (glint) \"#1 00000000…\" | ELO: 1120 | W: 12  L: 2 | Pet: Iron golem"), out);
        assertTrue(out.contains("slot 20: iron_ingot x1 (glint) \"#2 00000000…\" | ELO: 1110 | W: 11  L: 2\n"), out);
        assertTrue(out.contains("slot 21: copper_ingot x1 (glint) \"#3 00000000…\""), out);
        assertTrue(out.contains("slot 22: f_41905_ x1 \"#4 00000000…\" | ELO: 1090"), out);
        assertTrue(out.contains("slot 28: f_41905_ x1 \"#6 00000000…\" | ELO: 1070"), out);
        assertTrue(out.contains("slot 30: f_41905_ x1 \"#8 bob\" | ELO: 1050"), out);
        assertTrue(out.contains("slot 32: f_41905_ x1 \"#10 00000000…\" | ELO: 1030"), out);
        assertFalse(out.contains("ELO: 1020") || out.contains("No records"), out);
        // Alice has no entry in the file, so her slot shows 1000 and no games.
        assertTrue(out.contains("slot 49: f_42612_ x1 \"Your ELO: 1000\" | Wins: 0  Losses: 0 | Favourite pet: —"), out);
    }
}
