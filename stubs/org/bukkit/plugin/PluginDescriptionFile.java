// Stand-in for Bukkit's PluginDescriptionFile: the plug-in's plugin.yml.
package org.bukkit.plugin;

import java.util.Map;

public class PluginDescriptionFile {
    public final Map<String, Object> yml;

    /**
     * Nothing is checked here, unlike Bukkit, which rejects a plugin.yml missing its name, version
     * or main.
     */
    public PluginDescriptionFile(Map<String, Object> yml) { this.yml = yml; }

    public String getName() { return (String) yml.get("name"); }
    public String getVersion() { return String.valueOf(yml.get("version")); }
}
