// Replacement for arcadia-lib's JSON file store, through Gson.
package com.velvinex.lib.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Supplier;

public class JsonFileStore<T> {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path path;
    private final Class<T> type;
    private final Supplier<T> defaults;

    public JsonFileStore(Path path, Class<T> type, Supplier<T> defaults) {
        this.path = path;
        this.type = type;
        this.defaults = defaults;
    }

    /** The file's content; a missing file is first written from the defaults. */
    public synchronized T loadOrCreate() {
        try {
            if (!Files.exists(path)) {
                T fresh = defaults.get();
                save(fresh);
                return fresh;
            }
            try (var reader = Files.newBufferedReader(path)) {
                T value = GSON.fromJson(reader, type);
                return value != null ? value : defaults.get();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes {@code value} whole, through a temporary file, so a reader never sees half a file. */
    public synchronized void save(T value) {
        try {
            Path dir = path.toAbsolutePath().getParent();
            Files.createDirectories(dir);
            Path tmp = Files.createTempFile(dir, path.getFileName().toString(), ".tmp");
            Files.writeString(tmp, GSON.toJson(value));
            Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
