// Stand-in for Bukkit's BukkitCommand: a command made in code rather than in plugin.yml.
package org.bukkit.command.defaults;

public abstract class BukkitCommand extends org.bukkit.command.Command {
    /**
     * Usage is empty here; Bukkit defaults it to a slash and the name.
     */
    protected BukkitCommand(String name) { super(name, ""); }
}
