// Stand-in for a Bukkit server and its scheduler: it loads the plug-in from plugin.yml, then runs
// players, commands, ticks and events from text lines (see README).
package org.bukkit;

import java.io.*;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final File folder;
    public final PluginDescriptionFile description;
    public final CommandMap commandMap = new CommandMap();
    public final CommandSender console = new CommandSender("console", null);
    final Map<String, Player> players = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<Integer, Runnable> tasks = new TreeMap<>();
    private final JavaPlugin plugin;
    private int lastId, running = -1;
    private long now;

    @SuppressWarnings("unchecked")
    public Server(File folder) throws ReflectiveOperationException {
        Bukkit.server = this;
        this.folder = folder;
        Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        description = new PluginDescriptionFile(yml);
        ((Map<String, Map<String, String>>) yml.get("commands")).forEach((name, c) ->
                commandMap.register(description.getName(), new Command(name, c.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public PluginManager getPluginManager() { return pluginManager; }
    /**
     * Returns the server itself as the scheduler, where Bukkit returns a separate BukkitScheduler
     * object.
     */
    public Server getScheduler() { return this; }

    /**
     * Every player gets the text with no permission check, unlike Bukkit, which sends broadcasts
     * only to holders of bukkit.broadcast.user.
     */
    public void broadcastMessage(String text) {
        players.values().forEach(p -> p.sendMessage(text));
        console.sendMessage(text);
    }

    /** Ids count from 1; the first run comes once delay ticks have passed, never in this tick. */
    public int scheduleSyncRepeatingTask(Object plugin, Runnable task, long delay, long period) {
        int id = ++lastId;
        long[] next = {now + Math.max(delay, 1)};
        tasks.put(id, () -> {
            if (next[0] > now) return;
            next[0] += period;
            running = id;
            task.run();
            running = -1;
        });
        return id;
    }

    public void cancelTask(int id) { tasks.remove(id); }
    public boolean isQueued(int id) { return tasks.containsKey(id); }
    public boolean isCurrentlyRunning(int id) { return running == id; }

    /** Runs one input line, as the README lists them. */
    public void run(String line) throws ReflectiveOperationException {
        String[] w = line.trim().split("\\s+");
        List<String> rest = Arrays.asList(w).subList(Math.min(2, w.length), w.length);
        if (w[0].equals("join")) players.put(w[1].toLowerCase(), new Player(w[1], rest));
        else if (w[0].equals("die")) Bukkit.getPlayerExact(w[1]).setHealth(0);
        else if (w[0].equals("quit")) {
            pluginManager.callEvent(new PlayerQuitEvent(Bukkit.getPlayerExact(w[1])));
            players.remove(w[1].toLowerCase()).online = false;
        } else if (w[0].equals("tick")) {
            for (int n = Integer.parseInt(w[1]); n > 0; n--) {
                now++;
                for (int id : new ArrayList<>(tasks.keySet())) tasks.getOrDefault(id, () -> {}).run();
            }
        } else if (w.length > 1) {
            CommandSender sender = w[0].equals("console") ? console : Bukkit.getPlayerExact(w[0]);
            commandMap.known.get(w[1].substring(1).toLowerCase()).execute(sender, w[1].substring(1), rest.toArray(new String[0]));
        }
    }

    public void stop() { plugin.onDisable(); }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                System.err.println(e);
            }
        }
        server.stop();
    }
}
