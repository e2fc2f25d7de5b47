package com.velvinex.prestige;

import com.velvinex.prestige.quest.QuestManager;

import host.ExampleHost;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;

/** The example host, started once a test class (each class runs in its own JVM) in a clean config folder. */
public final class TestHost {
    private static ExampleHost host;

    private TestHost() {}

    public static ExampleHost get() {
        if (host == null) {
            try (Stream<Path> files = Files.exists(Path.of("config")) ? Files.walk(Path.of("config")) : Stream.empty()) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                host = new ExampleHost();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    /** Runs each line in the host; returns all they printed. */
    public static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(get().run(line));
        return out.toString();
    }

    public static ServerPlayer player(String name) {
        return get().server().getPlayerList().getPlayers().stream()
                .filter(p -> p.getGameProfile().getName().equals(name)).findFirst().orElseThrow();
    }

    /** The id the host gives a player of this name. */
    public static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** A player name whose easy quest today is {@code questId}. */
    public static String nameWithEasyQuest(String questId) {
        for (int i = 0; ; i++) {
            String name = questId + i;
            if (QuestManager.getOrGenerate(uuid(name), QuestManager.todayKey())[0].def().id().equals(questId)) return name;
        }
    }

    public static String read(String path) {
        try {
            return Files.readString(Path.of(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
