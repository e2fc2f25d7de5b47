// Stand-in for the loader's config spec: commented, ranged values, read from and written to a TOML file
// through night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    /** Reads {@code file}, a missing or invalid value taking its default, then writes the file back whole. */
    public synchronized void load(Path file) {
        this.file = file;
        Config read = TomlFormat.newConfig();
        if (Files.exists(file)) {
            try (var reader = Files.newBufferedReader(file)) {
                read = new TomlParser().parse(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (ConfigValue<?> v : values) v.read(read.get(v.path));
        // The file is rewritten on every load here, whereas the loader's spec writes it back only
        // when it had to correct a value.
        save();
    }

    /** Writes every value, with its comment, to the file last loaded. */
    public synchronized void save() {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.value instanceof Enum<?> e ? e.name() : v.value);
            out.setComment(v.path, v.comment);
        }
        sectionComments.forEach(out::setComment);
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (var writer = Files.newBufferedWriter(file)) {
                new TomlWriter().write(out, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The value at a dotted path such as "rendering.near_distance", or null. */
    public ConfigValue<?> find(String dottedPath) {
        for (ConfigValue<?> v : values) if (String.join(".", v.path).equals(dottedPath)) return v;
        return null;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment = "";

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            if (!comment.isEmpty()) sectionComments.put(List.copyOf(path), comment);
            comment = "";
            return this;
        }

        public Builder pop() {
            // Popping with no section open throws IndexOutOfBoundsException here, whereas the
            // loader's builder throws IllegalArgumentException.
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(), key, defaultValue, "");
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            IntValue v = new IntValue(min, max);
            return add(v, key, defaultValue, "Range: " + min + " ~ " + max);
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String key, E defaultValue) {
            return add(new EnumValue<>(defaultValue.getDeclaringClass()), key, defaultValue,
                    "Allowed Values: " + List.of(defaultValue.getDeclaringClass().getEnumConstants()));
        }

        private <T, V extends ConfigValue<T>> V add(V v, String key, T defaultValue, String rule) {
            List<String> full = new ArrayList<>(path);
            full.add(key);
            v.path = full;
            v.defaultValue = defaultValue;
            v.value = defaultValue;
            v.comment = rule.isEmpty() ? comment : comment.isEmpty() ? rule : comment + "\n" + rule;
            comment = "";
            values.add(v);
            return v;
        }

        public ModConfigSpec build() { return new ModConfigSpec(values, sectionComments); }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        List<String> path;
        String comment;
        T defaultValue;
        T value;
        ModConfigSpec spec;

        /**
         * Before load this returns the default, whereas the loader's config value throws when it
         * is read before its config is loaded.
         */
        @Override
        public T get() { return value; }

        public void set(T newValue) { value = newValue; }

        /** Writes the whole config file. */
        public void save() { spec.save(); }

        /** Sets this value from text, as a config file would hold it; false when the text is not valid. */
        public boolean setFromText(String text) {
            T parsed = convert(text);
            if (parsed != null) value = parsed;
            return parsed != null;
        }

        private void read(Object raw) {
            T parsed = raw == null ? null : convert(raw);
            value = parsed != null ? parsed : defaultValue;
        }

        /** The value for {@code raw}, or null when it is not a valid value. */
        abstract T convert(Object raw);
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        @Override
        Boolean convert(Object raw) {
            String s = String.valueOf(raw);
            return s.equals("true") ? Boolean.TRUE : s.equals("false") ? Boolean.FALSE : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        Integer convert(Object raw) {
            try {
                int v = raw instanceof Number n ? n.intValue() : Integer.parseInt(String.valueOf(raw).trim());
                return v >= min && v <= max ? v : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        private final Class<E> type;

        EnumValue(Class<E> type) {
            this.type = type;
        }

        @Override
        E convert(Object raw) {
            for (E e : type.getEnumConstants()) if (e.name().equalsIgnoreCase(String.valueOf(raw))) return e;
            return null;
        }
    }
}
