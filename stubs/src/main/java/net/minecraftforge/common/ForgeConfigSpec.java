// Stand-in of the host (Forge 47 for Minecraft 1.20.1), which no registry serves: see README.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

/** A TOML config read and written with NightConfig. */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    // Missing or refused values take their defaults; the file is saved with every comment.
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).preserveInsertionOrder().build()) {
            config.load();
            for (ConfigValue<?> value : values) value.load(config);
            config.save();
        }
    }

    public static class ConfigValue<T> {
        List<String> path;
        String comment;
        T defaultValue;
        // The file's value as T, or null when it is refused.
        Function<Object, T> read;
        private T value;

        public T get() { return value; }

        private void load(CommentedConfig config) {
            T found = read.apply(config.get(path));
            value = found != null ? found : defaultValue;
            config.set(path, value);
            config.setComment(path, comment);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {}
    public static class IntValue extends ConfigValue<Integer> {}
    public static class LongValue extends ConfigValue<Long> {}
    public static class DoubleValue extends ConfigValue<Double> {}

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<String> comments = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(String line) {
            comments.add(line);
            return this;
        }

        public Builder push(String name) {
            // A comment gathered before push stays for the next value here, whereas Forge makes it
            // the comment of the pushed section.
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(), path, defaultValue, o -> o instanceof Boolean b ? b : null);
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(), path, defaultValue, o -> defaultValue.getClass().isInstance(o) ? (T) o : null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(), path, defaultValue, o -> whole(o, min, max) ? ((Number) o).intValue() : null);
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(), path, defaultValue, o -> whole(o, min, max) ? ((Number) o).longValue() : null);
        }

        // A whole number counts as the decimal it equals.
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(), path, defaultValue,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(), path, defaultValue,
                    o -> o instanceof List<?> l && l.stream().allMatch(validator) ? (List<? extends T>) l : null);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private static boolean whole(Object o, long min, long max) {
            return (o instanceof Integer || o instanceof Long)
                    && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max;
        }

        // The value sits in the pushed sections and takes the comment lines gathered since the last.
        private <T, V extends ConfigValue<T>> V add(V value, String name, T defaultValue, Function<Object, T> read) {
            value.path = new ArrayList<>(section);
            value.path.add(name);
            // Only the gathered lines here; Forge also appends a Range line for values defined in
            // a range.
            value.comment = String.join("\n", comments);
            comments.clear();
            value.defaultValue = defaultValue;
            value.read = read;
            values.add(value);
            return value;
        }
    }
}
