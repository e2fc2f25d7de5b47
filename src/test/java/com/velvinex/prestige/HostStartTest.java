/*
 * Boots the test host, joins two players, ticks, logs one out and stops. It then checks the join,
 * leave and final "stopped" lines, and that both config files were written with their comments.
 */
package com.velvinex.prestige;

import static com.velvinex.prestige.TestHost.read;
import static com.velvinex.prestige.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HostStartTest {
    @Test
    void hostLoadsTheModRunsPlayersAndStops() {
        String out = run("login alice", "login bob", "tick 5", "logout bob", "stop");
        assertTrue(out.contains("[server] alice joined the game"), out);
        assertTrue(out.contains("[server] bob joined the game"), out);
        assertTrue(out.contains("[server] bob left the game"), out);
        assertTrue(out.endsWith("[server] stopped\n"), out);
        assertTrue(read("config/arcadia_prestige-server.toml").contains("#Points for killing a hostile mob."));
        assertTrue(read("config/arcadia_prestige-client.toml").contains("#Effect preview behaviour."));
    }
}
