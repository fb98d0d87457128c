/*
 * Shows a fixed colored changelog to a sender who holds swordasker.swordaskerinfo, and a denial
 * message to anyone else.
 */
package org.jaltatec.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Info implements CommandExecutor {
	
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("swordaskerinfo")) {
			if(sender.hasPermission("swordasker.swordaskerinfo")) {
		        sender.sendMessage(ChatColor.GREEN + "--- " + ChatColor.RED + "[Sword Asker v1.8.1]" + ChatColor.GREEN + " ---\n" + ChatColor.DARK_PURPLE + "Added Features:\n" + ChatColor.GREEN + "- Added permission to people being able to resist death.\n" + ChatColor.GREEN + "- Removed test messages.");	
				return true;
			} else {
				sender.sendMessage(ChatColor.DARK_RED + "You do not have access to that command.");
				// Returning false makes Bukkit also send the command's usage text after the
				// denial.
				return false;
			}			
		}
        // Reached only when a command with another name is routed to this executor.
        return false;
    }
}
