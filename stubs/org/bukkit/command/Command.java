// Stand-in for Bukkit's Command and PluginCommand: a named command that the server runs for a sender.
package org.bukkit.command;

public class Command {
    private final String name;
    private String permission;
    private CommandExecutor executor;
    protected String description, usageMessage;

    public Command(String name, String usage) {
        this.name = name;
        usageMessage = usage;
    }

    public String getName() { return name; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    /** A plugin.yml command: when its executor returns false, the sender gets the usage line. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        // The set permission is never checked, unlike PluginCommand, which refuses senders lacking
        // it.
        boolean done = executor.onCommand(sender, this, label, args);
        if (!done) sender.sendMessage(usageMessage.replace("<command>", label));
        return done;
    }
}
