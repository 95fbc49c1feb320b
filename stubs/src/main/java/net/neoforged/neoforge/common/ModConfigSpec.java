// Stand-in for NeoForge's ModConfigSpec (written from the mod's calls; not the real source).
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import net.neoforged.fml.config.IConfigSpec;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** A config's values, each with its path, default, range and comment; a TOML file holds them. */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sections;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sections) {
        this.values = List.copyOf(values);
        this.sections = sections;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /** Reads the file's values (a missing or wrong one is its default, or clamped into range) and writes the file back when it lacks or corrects any. */
    public void load(Path file) {
        // NeoForge's loader opens, corrects and saves config files itself. Here the caller must
        // call load(Path) first, because save() uses this field and fails with a
        // NullPointerException while it is still null.
        this.file = file;
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                read = TomlFormat.instance().createParser().parse(r);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        boolean changed = read == null;
        for (ConfigValue<?> v : values) {
            Object raw = read == null ? null : read.get(v.path);
            v.load(raw);
            changed |= !Objects.equals(raw, v.get());
        }
        if (changed) save();
    }

    /** Writes the values, with the sections and comments, to the file they were loaded from. */
    public void save() {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.get());
            if (v.comment != null) out.setComment(v.path, v.comment);
        }
        sections.forEach(out::setComment);
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                TomlFormat.instance().createWriter().write(out, w);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sections = new LinkedHashMap<>();
        private String comment;

        /** The comment of the next section or value. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            if (comment != null) sections.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            // Popping with no section pushed throws IndexOutOfBoundsException here. NeoForge's
            // Builder checks the depth first and throws IllegalArgumentException.
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            return p;
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(path(name), def, min, max));
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(path(name), def, min, max));
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(path(name), def));
        }

        public <T> ConfigValue<T> define(String name, T def) {
            return add(new ConfigValue<>(path(name), def));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values, sections);
        }
    }

    /** One value: its default until a file is read, then what the file holds; set() replaces it (clamped to the range, if any). */
    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        String comment;
        private T value;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
        }

        /**
         * Before any file is read, this returns the default. NeoForge's ConfigValue.get throws
         * IllegalStateException until its config is loaded.
         */
        public T get() {
            return value != null ? value : defaultValue;
        }

        public void set(T value) {
            this.value = correct(value);
        }

        void load(Object raw) {
            value = raw == null ? null : read(raw);
        }

        /** The file's raw value as T, or null if it is of the wrong kind. */
        @SuppressWarnings("unchecked")
        T read(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? (T) raw : null;
        }

        T correct(T value) {
            return value;
        }

        public List<String> getPath() {
            return path;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double def, double min, double max) {
            super(path, def);
            this.min = min;
            this.max = max;
        }

        @Override
        Double read(Object raw) {
            return raw instanceof Number n ? correct(n.doubleValue()) : null;
        }

        @Override
        Double correct(Double value) {
            return Math.clamp(value, min, max);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int def, int min, int max) {
            super(path, def);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer read(Object raw) {
            return raw instanceof Integer || raw instanceof Long ? Math.clamp(((Number) raw).longValue(), min, max) : null;
        }

        @Override
        Integer correct(Integer value) {
            return Math.clamp(value, min, max);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def) {
            super(path, def);
        }
    }
}
