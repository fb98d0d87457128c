// Stand-in for Bukkit's CommandSender: the console or a player; prints and keeps what it is sent.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {
    private final String name;
    private final List<String> permissions; // null: all, as the console holds
    public final List<String> got = new ArrayList<>();
    public boolean online = true;

    public CommandSender(String name, List<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() { return name; }
    public boolean hasPermission(String p) { return permissions == null || permissions.contains(p); }

    public void sendMessage(String text) {
        if (!online) return;
        got.add(text);
        System.out.println("[" + name + "] " + text);
    }
}
