/*
 * Plugin entry point that holds the combat state shared with PlayerListener and drives its
 * countdown. On enable it registers the listener, schedules a repeating task that calls
 * decrementCombatTime, and reads the combat length from config.yml into combatTimeReset. A hit
 * sets a player's timer to that length, and each task run lowers it by one. When the timer reaches
 * zero, the player's damager is cleared and they are told combat is over. The plugin's command
 * re-reads the config for players with permission.
 */
package com.ralretix.pvpchat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PvPChat extends JavaPlugin {
	
	// The name and version of this plugin
	private static final String name = "PvP Chat"; 
	private static final String version = "0.1";
	
	
	// A map from the player object to the other player that just damaged them
	public Map<Player,Player> playersDamaged = new HashMap<Player,Player>();
	
	// Remaining time in combat for each player, counted down by the repeating task
	public Map<Player,Integer> combatTime = new HashMap<Player,Integer>();
	
	/**
	 * Counted in task runs; at 10 ticks per run the default of 50 lasts 500 ticks.
	 */
	public static int combatTimeReset = 50;
	
	
	public void onEnable(){
		getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
		// The first run comes after 10 ticks and then every 10 ticks, on the server thread like
		// the event handlers.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new PlayerInCombatRepeater(this), 10L, 10L);
		File configFile = new File(getDataFolder(),"config.yml");
		// The default is added before the file check so that copyDefaults writes it into a newly
		// created config.yml.
		getConfig().addDefault("Time in combat", 50);
		if (!configFile.exists()) {
			getLogger().info("Generating config.yml...");
			getConfig().options().copyDefaults(true);
			saveConfig();
		}

		try{
			// A value that is not an integer falls back to 50 instead of failing the enable.
			combatTimeReset = Integer.parseInt(this.getConfig().getString("Time in combat").trim());
		}catch(NumberFormatException NFE){
			this.informConsole("Error in config.yml: Time in combat must be integer");
			combatTimeReset = 50;
		}
		informConsole(PvPChat.name + " " + PvPChat.version + " has loaded.");
	}
	
	public void onDisable(){
		informConsole(PvPChat.name + " " + PvPChat.version + " closed.");
	}
	
	public void broadcastMessage(String msg){
		this.getServer().broadcastMessage(ChatColor.RED + "[Pvp Chat]" + ChatColor.BLUE + " " + msg);
	}
	
	public void informConsole(String msg){
		getLogger().info(msg);
	}
	
	/**
	 * Takes a CommandSender so that console senders can be answered too.
	 */
	public void informPlayer(CommandSender player, String msg){
		player.sendMessage(ChatColor.RED + "[Pvp Chat]" + ChatColor.DARK_RED + ChatColor.BOLD + " " + msg);
	}

	/**
	 * Every command routed here reloads the config; returning true keeps Bukkit from printing the
	 * usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd,	String message, String[] args) {
		if( sender instanceof Player){
			Player player = (Player)sender;
			if( player.hasPermission("pvpchat.reloadconfig")){
				this.resetInCombatTime();
				this.informPlayer(player, "config reloaded");
			}else{
				this.informPlayer(player, "Sorry you don't have permission to do that");
			}
		}else{
			this.informPlayer(sender, "Sorry you must be a player to use this command!");
		}
		return true;
	}
	
	public void decrementCombatTime(){
		for( Player p : this.combatTime.keySet()){
			int time = this.combatTime.get(p);
			if( time > 0){
				time--;
				// A timer going from 1 to 0 ends combat exactly once; timers already at 0 stay
				// there without repeating the message.
				if(time <= 0){
					time = 0;
					this.playersDamaged.put(p, null);
					this.informPlayer(p, "You are no longer in combat");
				}
			}
			this.combatTime.put(p, time);
		}
	}
	
	public void resetInCombatTime(){
		// Re-reads config.yml from disk so edits made while running are seen; the new length only
		// applies to timers started afterwards.
		this.reloadConfig();
		File configFile = new File(getDataFolder(),"config.yml");
		getConfig().addDefault("Time in combat", 50);
		if (!configFile.exists()) {
			this.informConsole("Generating config.yml...");
			getConfig().options().copyDefaults(true);
			saveConfig();
		}

		try{
			combatTimeReset = Integer.parseInt(this.getConfig().getString("Time in combat").trim());
		}catch(NumberFormatException NFE){
			this.informConsole("Error in config.yml: Time in combat must be integer");
			combatTimeReset = 50;
		}
	}

	private class PlayerInCombatRepeater implements Runnable{

		private PvPChat main;
		public PlayerInCombatRepeater( PvPChat main){
			this.main = main;
		}
		public void run() {
			main.decrementCombatTime();
		}
	}
	
	
	
	
	
}
