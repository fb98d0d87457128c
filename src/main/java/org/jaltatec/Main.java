/*
 * Runs as the Bukkit plugin's entry point. On enable it writes the default config if none exists,
 * then registers one Sword command for each key under the config's "commands" section. Those
 * commands go straight into the server's command map, read by reflection. It then binds the reload
 * and info executors and stores the plugin manager that Sword's countdown tasks use to register
 * quit listeners.
 */
package org.jaltatec;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.jaltatec.commands.Info;
import org.jaltatec.commands.Reload;
import org.jaltatec.commands.Sword;

public class Main extends JavaPlugin {

    public Logger log = this.getLogger();
    /**
     * Read once when the plugin object is built; supplies the name and version in the enable and
     * disable log lines.
     */
    PluginDescriptionFile file = this.getDescription();

    /**
     * Reassigned on every pass of the loop in addCommands; each pass reads the same server's map.
     */
    public Field commandMapField;
    public CommandMap commandMap;
    public PluginManager pm;
    /**
     * The command keys from the config, kept after registration.
     */
    public ArrayList<String> list;

    public void onEnable() {
    	File configFile = new File(this.getDataFolder(), "config.yml");
		
		// Defaults are copied to disk only when no config.yml exists, so an edited file is never
		// overwritten here.
		if(!configFile.exists()) {
			this.getConfig().options().copyDefaults(true);
			this.saveConfig();
		}
		
		// Must follow the default write above, because addCommands reads the "commands" section of
		// the loaded config.
		addCommands();
		
        this.getCommand("swordaskerreload").setExecutor(new Reload(this));
        this.getCommand("swordaskerinfo").setExecutor(new Info());
        // Only Sword.execute's task reads pm, and that runs after enabling finishes, so setting it
        // after the commands are registered is enough.
        pm = this.getServer().getPluginManager();
        
		log.info(file.getName()+" v"+file.getVersion()+" has been enabled!");
    }
    
    public void onDisable() {
    	log.info(file.getName()+" v"+file.getVersion()+" has been disabled!");
    }
    
    public void addCommands() {
        // With false only the direct children are taken, so a section with keys "sword" and "bow"
        // yields two commands.
        Set<String> keys = this.getConfig().getConfigurationSection("commands").getKeys(false);
        list = new ArrayList<String>();
        list.addAll(keys);

        for(String key : list) {
            try {
                // The private commandMap field is read by reflection on the server
                // implementation's class.
                commandMapField = Bukkit.getServer().getClass().getDeclaredField("commandMap");
                commandMapField.setAccessible(true);
                commandMap = (CommandMap) commandMapField.get(Bukkit.getServer());
                // The key serves as both the command label and the fallback prefix, so key "sword"
                // answers to /sword and /sword:sword.
                commandMap.register(key, new Sword(this, key));
            } catch(Exception e) {
                // A failure for one key is printed, and the loop moves on to the next key.
                e.printStackTrace();
            }
        }
    }
}
