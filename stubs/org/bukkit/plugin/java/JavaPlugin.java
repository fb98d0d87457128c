// Stand-in for Bukkit's JavaPlugin: the plug-in's base, with its description, data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings({"unchecked", "rawtypes"})
public class JavaPlugin {
    private final Server server = Bukkit.getServer(); // set before the subclass's fields, which call the getters
    private final File dataFolder = new File(server.folder, "plugins/" + server.description.getName());
    private final File file = new File(dataFolder, "config.yml");
    private Config config;

    public void onEnable() {}
    public void onDisable() {}
    public Server getServer() { return server; }
    public Logger getLogger() { return Logger.getLogger(server.description.getName()); }
    public PluginDescriptionFile getDescription() { return server.description; }
    public File getDataFolder() { return dataFolder; }
    public Command getCommand(String name) { return server.commandMap.known.get(name); } // plugin.yml's come first

    public Config getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads the data folder's config.yml, with the jar's config.yml as its defaults. */
    public void reloadConfig() {
        try (InputStream in = file.exists() ? new FileInputStream(file) : null) {
            config = new Config(load(in), load(getClass().getResourceAsStream("/config.yml")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        dataFolder.mkdirs();
        try {
            Files.writeString(file.toPath(), new Yaml().dumpAsMap(config.copy ? merge(config.defaults, config.values) : config.values));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map load(InputStream in) {
        Object map = in == null ? null : new Yaml().load(in);
        return map instanceof Map ? (Map) map : new LinkedHashMap();
    }

    private static Map merge(Map defaults, Map values) {
        Map map = new LinkedHashMap(defaults);
        values.forEach((k, v) -> map.put(k, v instanceof Map && defaults.get(k) instanceof Map ? merge((Map) defaults.get(k), (Map) v) : v));
        return map;
    }

    /** A config, its options and a section: a key missing from values falls back to defaults. */
    public static class Config {
        final Map values, defaults;
        boolean copy;

        Config(Map values, Map defaults) {
            this.values = values;
            this.defaults = defaults;
        }

        public Config options() { return this; }
        public void copyDefaults(boolean copy) { this.copy = copy; }

        /**
         * A section gets no defaults, so keys missing from it give null or 0. In Bukkit, a section
         * falls back to the defaults at its path.
         */
        public Config getConfigurationSection(String path) { return get(path) instanceof Map m ? new Config(m, Map.of()) : null; }
        /**
         * deep is ignored, so only the top level of values comes back; Bukkit with deep set to
         * true also lists nested keys.
         */
        public Set<String> getKeys(boolean deep) { return values.keySet(); }
        public String getString(String path) { return Objects.toString(get(path), null); }
        public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }
        public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

        private Object get(String path) {
            Object v = values, d = defaults;
            for (String key : path.split("\\.")) {
                v = v instanceof Map ? ((Map) v).get(key) : null;
                d = d instanceof Map ? ((Map) d).get(key) : null;
            }
            return v != null ? v : d;
        }
    }
}
