// Stand-in for Bukkit's static entry point: it reaches the one running stand-in Server.
package org.bukkit;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }
    /**
     * Unlike Bukkit, whose scheduler is a BukkitScheduler, this returns the Server.
     */
    public static Server getScheduler() { return server; }

    public static org.bukkit.entity.Player getPlayerExact(String name) { return server.players.get(name.toLowerCase()); }
}
