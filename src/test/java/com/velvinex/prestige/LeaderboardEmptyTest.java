/*
 * With no ratings on file, tab 3 shows "No records yet" and gives the viewer 1000. That rating is
 * saved to elo.json, and the next opening lists alice as #1.
 */
package com.velvinex.prestige;

import static com.velvinex.prestige.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LeaderboardEmptyTest {
    @Test
    void withNoRatingsTheViewerIsCreatedAndTheEmptyBoardSaysSo() {
        String out = run("login alice", "dash alice 3");
        assertTrue(out.contains("slot 31: f_42183_ x1 \"No records yet\""), out);
        assertTrue(out.contains("slot 49: f_42612_ x1 \"Your ELO: 1000\""), out);
        assertTrue(run("dash alice 3").contains("slot 19: gold_ingot x1 (glint) \"#1 alice\" | ELO: 1000"));
        assertTrue(TestHost.read("config/arcadia/prestige/elo.json").contains("\"rating\": 1000"));
    }
}
