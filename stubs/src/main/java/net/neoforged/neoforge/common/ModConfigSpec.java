// Stand-in for NeoForge's ModConfigSpec: typed config values, unreadable until the host loads the spec.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    /** Resets every value to its default, then reads {@code key = value} lines of the file when it exists. */
    public void load(Path file) {
        // Unlike NeoForge's TOML loading, keys are matched whole against each value's path with no
        // sections, and the file is never written back.
        values.forEach(ConfigValue::reset);
        if (Files.exists(file)) {
            try {
                for (String line : Files.readAllLines(file)) {
                    int hash = line.indexOf('#');
                    String text = (hash >= 0 ? line.substring(0, hash) : line).trim();
                    int eq = text.indexOf('=');
                    if (eq <= 0) continue;
                    String key = text.substring(0, eq).trim();
                    String raw = text.substring(eq + 1).trim().replace("\"", "");
                    values.stream().filter(v -> v.path.equals(key)).forEach(v -> v.read(raw));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        loaded = true;
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final Function<String, T> parser;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(String path, T defaultValue, Function<String, T> parser) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.parser = parser;
        }


        @Override public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded");
            return value;
        }

        /**
         * Here set only changes the value held in memory, while NeoForge's set also stores it in
         * the loaded config.
         */
        public void set(T newValue) { value = newValue; }

        void reset() { value = defaultValue; }

        void read(String raw) {
            try {
                value = parser.apply(raw);
            } catch (RuntimeException malformed) {
                value = defaultValue;
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def) {
            super(path, def, raw -> switch (raw) {
                case "true" -> true;
                case "false" -> false;
                default -> throw new IllegalArgumentException(raw);
            });
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int def, int min, int max) {
            super(path, def, raw -> Math.max(min, Math.min(max, Integer.parseInt(raw))));
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double def, double min, double max) {
            super(path, def, raw -> Math.max(min, Math.min(max, Double.parseDouble(raw))));
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        /**
         * Here comment and translation ignore their arguments, while NeoForge's Builder attaches
         * them to the next value it defines.
         */
        public Builder comment(String... lines) { return this; }

        public Builder translation(String key) { return this; }

        public BooleanValue define(String path, boolean def) { return add(new BooleanValue(path, def)); }

        public IntValue defineInRange(String path, int def, int min, int max) { return add(new IntValue(path, def, min, max)); }

        public DoubleValue defineInRange(String path, double def, double min, double max) {
            return add(new DoubleValue(path, def, min, max));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }
    }
}
