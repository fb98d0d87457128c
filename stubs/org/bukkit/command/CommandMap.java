// Stand-in for Bukkit's CommandMap: the server's commands by name.
package org.bukkit.command;

import java.util.HashMap;
import java.util.Map;

public class CommandMap {
    public final Map<String, Command> known = new HashMap<>();

    /**
     * The prefix is ignored; Bukkit also registers the command under prefix:name.
     */
    public void register(String fallbackPrefix, Command command) { known.putIfAbsent(command.getName().toLowerCase(), command); }
}
