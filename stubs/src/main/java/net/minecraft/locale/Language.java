// Stand-in for the game's language table: every assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class Language {
    private static Map<String, String> table;

    private Language() {}

    /** The translation of {@code key}, or the key itself when no file holds it. */
    public static synchronized String getOrDefault(String key) {
        if (table == null) table = load();
        return table.getOrDefault(key, key);
    }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        try {
            var roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Only class-path folders are read, so any assets inside a jar are skipped, while
                // the game itself also loads the language files packed in jars.
                if (!"file".equals(root.getProtocol())) continue;
                try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                    for (Path dir : dirs.toList()) {
                        Path file = dir.resolve("lang/en_us.json");
                        if (!Files.exists(file)) continue;
                        try (var reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                            map.putAll(new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("language files unreadable", e);
        }
        return map;
    }
}
