// Stand-in for NeoForge's ModConfigSpec (written from the mod's calls; not the real source).
package net.neoforged.neoforge.common;

import net.neoforged.fml.config.IConfigSpec;

import java.util.ArrayList;
import java.util.List;

/** A config's values, each with its path, default and range. Until a file is read, each answers its default. */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        /** Comments go to the config file, which the stand-in does not write. */
        public Builder comment(String... lines) {
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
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

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    /** One value; set() replaces it (clamped to the range, if any). */
    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private T value;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
        }

        public T get() {
            return value != null ? value : defaultValue;
        }

        public void set(T value) {
            this.value = correct(value);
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
