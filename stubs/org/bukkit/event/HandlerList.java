// Stand-in for Bukkit's HandlerList: drops the plug-in's listeners.
package org.bukkit.event;

public class HandlerList {
    /**
     * Clears every listener, not only the given plug-in's as Bukkit does.
     */
    public static void unregisterAll(Object plugin) { org.bukkit.Bukkit.getServer().getPluginManager().listeners.clear(); }
}
