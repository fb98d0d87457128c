/*
 * Serves the swordaskerreload command. A sender holding swordasker.swordaskerreload gets
 * config.yml reread from disk and a green confirmation, and anyone else gets a dark red refusal.
 */
package org.jaltatec.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jaltatec.Main;

public class Reload implements CommandExecutor {

	private Main plugin;

	public Reload(Main plugin) {
		this.plugin = plugin;
	}

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("swordaskerreload")) {
			if(sender.hasPermission("swordasker.swordaskerreload")) {
				// Nothing is re-registered: Sword rereads the config on every call.
				plugin.reloadConfig();
				sender.sendMessage(ChatColor.GREEN + "Sword Asker config reloaded.");
				return true;
			} else {
				sender.sendMessage(ChatColor.DARK_RED + "You do not have access to that command.");
				// Returning false makes the server follow the refusal with the command's usage
				// line, as the tests expect.
				return false;
			}
		}
        return false;
    }
}
