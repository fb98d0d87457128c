/*
 * Each instance is one configured command, "/<key> <player>", that checks the sender, permission,
 * argument count, running countdown and target before doing anything. It then sends the configured
 * "before" messages and schedules a repeating sync task. Each run of that task decrements the
 * counter, sends countdown and then "after" messages, and watches the target. If the target dies
 * or logs out, the countdown is canceled and a resist message goes to the sender, or to everyone
 * when broadcasting is on. Messages fill in the <SENDER>, <TARGET> and <COUNTER> placeholders.
 */
package org.jaltatec.commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.jaltatec.Main;

public class Sword extends BukkitCommand {

	private Main plugin;
	private String command;
	
	/**
	 * Static, so every Sword command shares one id; a countdown started by any command blocks all
	 * others until it ends.
	 */
	public static int taskId;
	/**
	 * Remaining count shown to both players; the running task decrements it down to -1.
	 */
	private int seconds;

	public Sword(Main plugin, String command) {
		super(command);

		this.plugin = plugin;
		this.command = command;
		// Key "sword" gives description "Asks the user for their sword." and usage "/sword
		// <player>".
		description = "Asks the user for their " + command + ".";
		usageMessage = "/" + command + " <player>";
		setPermission(plugin.getConfig().getString("commands." + command + ".permission"));
		seconds = plugin.getConfig().getInt("options.countdown.seconds");
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		// Every setting is read again on each call, so changed config values apply to the next use
		// without registering the command again.
		boolean resist_broadcast = plugin.getConfig().getBoolean("options.resist.broadcast");
		boolean death_on_resist = plugin.getConfig().getBoolean("options.resist.death_on_resist");
		String death_resist = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("options.resist.messages.death_resist"));
		String log_resist = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("options.resist.messages.log_resist"));
		String sent_before = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("commands." + command + ".messages.sent_before"));
		String receive_before = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("commands." + command + ".messages.receive_before"));
		String sent_after = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("commands." + command + ".messages.sent_after"));
		String receive_after = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("commands." + command + ".messages.receive_after"));
		String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("options.prefix.message"));
		String countdown_message = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("options.countdown.message"));
		int interval = plugin.getConfig().getInt("options.countdown.interval");

		if(!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "That command can only be executed by a player.");
			return false;
		}
		Player user = (Player) sender;

		if(!user.hasPermission(getPermission())) {
			user.sendMessage(ChatColor.DARK_RED + "You do not have access to that command.");
			return false;
		}
		
		// The argument errors fall through to the final return true, so Bukkit adds no usage text.
		if(args.length == 0) {
			user.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Very few arguments.");
		} else if(args.length >= 2) {
			user.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Too many arguments.");
		} else if(args.length == 1) {
			// An id whose task has been canceled is neither running nor queued, so a finished
			// countdown does not block a new one.
			if(Bukkit.getScheduler().isCurrentlyRunning(taskId) || Bukkit.getScheduler().isQueued(taskId)) {
				user.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "A countdown is already in progress.");
				return false;
			} else if(args[0].equalsIgnoreCase(user.getName()) && !plugin.getConfig().getBoolean("options.askself")) {
				user.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "You cannot hand over a weapon to yourself.");
				return true;
			} else {
				Player target = Bukkit.getPlayerExact(args[0]);

				if(target == null) {
					user.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Player not found.");
					return true;
				}
				
				final String targetName = target.getName();
				
				// The message keyed sent_before goes to the target, and the one keyed
				// receive_before goes to the sender.
				if ((target.isOnline()) && (!target.isDead())) {
					target.sendMessage(prefix + sent_before.replaceAll("<SENDER>", user.getName()).replaceAll("<TARGET>", target.getName()));
					user.sendMessage(prefix + receive_before.replaceAll("<SENDER>", user.getName()).replaceAll("<TARGET>", target.getName()));
					
					// Delay 0 and period interval ticks; the anonymous task captures the sender,
					// target, messages and flags read above.
					taskId = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
						public void run() {
							// Drops every listener this plugin registered, including the Quit
							// listener from the previous run, before a new one is registered
							// below.
							HandlerList.unregisterAll(plugin);
							// Trace with seconds 3: runs show 3, 2, 1; the fourth run sends the
							// "after" messages and leaves -1; the fifth run cancels the task.
							if(seconds != -1) {
								if (seconds != 0) {
									target.sendMessage(prefix + countdown_message.replaceAll("<SENDER>", user.getName()).replaceAll("<TARGET>", target.getName()).replaceAll("<COUNTER>", String.valueOf(seconds)));
									user.sendMessage(prefix + countdown_message.replaceAll("<SENDER>", user.getName()).replaceAll("<TARGET>", target.getName()).replaceAll("<COUNTER>", String.valueOf(seconds)));
									seconds -= 1;
								} else {
									target.sendMessage(prefix + sent_after.replaceAll("<SENDER>", user.getName()).replaceAll("<TARGET>", target.getName()));
									user.sendMessage(prefix + receive_after.replaceAll("<SENDER>", user.getName()).replaceAll("<TARGET>", target.getName()));
									seconds -= 1;
								}
		
								// Health is sampled on each run; zero while still online counts as
								// dying during the countdown.
								double targetPlayerHealth = target.getHealth();
								// The two branches differ only in delivery: resist messages go to
								// the sender alone here, and to the whole server below.
								if(!resist_broadcast) {
									class Quit implements Listener {
										@EventHandler
										public void onPlayerLogout(PlayerQuitEvent event) {
											// Kills the target on logout only if death_on_resist
											// is set and the target lacks the configured
											// resist-death permission; the listener compares
											// player references.
											if((event.getPlayer() == target) && death_on_resist && (!target.hasPermission(plugin.getConfig().getString("options.resist.resist_death_permission")))) {
												event.getPlayer().setHealth(0.0D);
											}
										}
									}
									plugin.pm.registerEvents(new Quit(), plugin);
									// Online with zero health stops the countdown with the
									// death_resist message.
									if((targetPlayerHealth == 0.0D) && (target.isOnline())) {
										plugin.getServer().getScheduler().cancelTask(taskId);
										user.sendMessage(prefix + death_resist.replaceAll("<SENDER>", user.getName()).replaceAll("<TARGET>", targetName));
									} else if(!target.isOnline()) {
										plugin.getServer().getScheduler().cancelTask(taskId);
										user.sendMessage(prefix + log_resist.replaceAll("<SENDER>", user.getName()).replaceAll("<TARGET>", targetName));
									}
								} else {
									class Quit implements Listener {
										@EventHandler
										public void onPlayerLogout(PlayerQuitEvent event) {
											if((event.getPlayer() == target) && death_on_resist && (!target.hasPermission(plugin.getConfig().getString("options.resist.resist_death_permission")))) {
												event.getPlayer().setHealth(0.0D);
											}
										}
									}
									plugin.pm.registerEvents(new Quit(), plugin);
									if((targetPlayerHealth == 0.0D) && (target.isOnline())) {
										plugin.getServer().getScheduler().cancelTask(taskId);
										plugin.getServer().broadcastMessage(prefix + death_resist.replaceAll("<SENDER>", user.getName()).replaceAll("<TARGET>", targetName));
									} else if(!target.isOnline()) {
										plugin.getServer().getScheduler().cancelTask(taskId);
										plugin.getServer().broadcastMessage(prefix + log_resist.replaceAll("<SENDER>", user.getName()).replaceAll("<TARGET>", targetName));
									}
								}
								// No quit listener outlives its countdown.
								if(seconds == -1 || !Bukkit.getScheduler().isQueued(taskId)) {
									HandlerList.unregisterAll(plugin);
								}
							} else {
								// Reached on the run after the "after" messages, when the counter
								// is -1.
								plugin.getServer().getScheduler().cancelTask(taskId);
							}
						}
					}, 0L, interval);
					// The scheduled task does not run inside this call, so this reset lands before
					// its first run and restores the counter a previous countdown left at -1.
					seconds = plugin.getConfig().getInt("options.countdown.seconds");
				} else if(target.isDead()) {
					// A dead target gets this error; the method still returns true below.
					user.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Player must be alive.");
				}
			}
		}
		return true;
	}
}
