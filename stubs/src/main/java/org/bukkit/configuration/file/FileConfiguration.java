// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML file's values over defaults, read and set by dotted paths. */
public class FileConfiguration {
    private final File file;
    private final Map<String, Object> values;
    private final Map<String, Object> defaults;
    private final String header;
    private boolean copyDefaults;

    public FileConfiguration(File file, URL defaultsResource) {
        this.file = file;
        try {
            String defaultsText = "";
            if (defaultsResource != null)
                try (InputStream in = defaultsResource.openStream()) {
                    defaultsText = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            defaults = parse(defaultsText);
            header = defaultsText.lines().takeWhile(line -> line.startsWith("#")).map(line -> line + "\n").collect(Collectors.joining());
            values = parse(file.exists() ? Files.readString(file.toPath()) : "");
        } catch (IOException error) {
            // A read error or bad YAML throws here, unlike Bukkit's loadConfiguration, which logs
            // the error and returns an empty configuration.
            throw new UncheckedIOException(error);
        }
    }

    public class Options {
        /** With true, save also writes each default whose key the file lacks. */
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    public Options options() {
        return new Options();
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    public int getInt(String path) {
        return get(path) instanceof Number value ? value.intValue() : 0;
    }

    public double getDouble(String path) {
        return get(path) instanceof Number value ? value.doubleValue() : 0;
    }

    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        // A null value is kept as a null entry, while Bukkit removes the key. A non-map value
        // partway along the path throws ClassCastException, while Bukkit replaces it with a new
        // section.
        Map<String, Object> node = values;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++)
            node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        node.put(keys[keys.length - 1], value);
    }

    /** Writes the values, under the bundled file's header comment. */
    public void save() throws IOException {
        if (copyDefaults)
            merge(values, defaults);
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), header + new Yaml(options).dump(values));
    }

    private Object get(String path) {
        Object value = get(values, path);
        return value != null ? value : get(defaults, path);
    }

    private static Object get(Map<String, Object> map, String path) {
        Object node = map;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> section))
                return null;
            node = section.get(key);
        }
        return node;
    }

    private static Map<String, Object> parse(String text) {
        Map<String, Object> map = new Yaml().load(text);
        return Objects.requireNonNullElseGet(map, LinkedHashMap::new);
    }

    /** Copies into the first map each key of the second that it lacks, section by section. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> into, Map<String, Object> from) {
        from.forEach((key, value) -> {
            if (value instanceof Map && (into.get(key) == null || into.get(key) instanceof Map))
                into.put(key, merge((Map<String, Object>) Objects.requireNonNullElseGet(into.get(key), LinkedHashMap::new), (Map<String, Object>) value));
            else
                into.putIfAbsent(key, value);
        });
        return into;
    }
}
