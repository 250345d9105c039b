/*
 * Keeps combat state for each online player in two maps on the main plugin object: the last player
 * who hit them, and a combat timer. Joining seeds both entries, and quitting removes them and
 * clears the leaving player wherever they were recorded as someone's damager. Player-on-player
 * hits record the damager, and the first hit also sets the timer. Later damage and deaths are
 * reported to that recorded damager, with health shown in hearts, which are half the health value.
 */
package com.ralretix.pvpchat;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener{
	private PvPChat main;
	public PlayerListener(PvPChat main){
		this.main = main;
	}
	
	@EventHandler
	public void onPlayerLogin(PlayerJoinEvent e){
		// A null value means no recorded attacker, so the death and damage handlers skip this
		// player.
		main.playersDamaged.put(e.getPlayer(), null);
		main.combatTime.put(e.getPlayer(), 0);
	}
	
	@EventHandler
	public void onPlayerLogout(PlayerQuitEvent e){
		main.playersDamaged.remove(e.getPlayer());
		// Forget the leaving player as the last damager of anyone else
		for(Map.Entry<Player, Player> entry : main.playersDamaged.entrySet()){
			if(entry.getValue() == e.getPlayer())
				entry.setValue(null);
		}
		main.combatTime.remove(e.getPlayer());
	}
	
	@EventHandler
	public void onPlayerDeath( PlayerDeathEvent e){
		if( main.playersDamaged.get(e.getEntity()) != null ){
			// The default death message is cleared and replaced by the broadcast below, but only
			// when a killer was recorded.
			e.setDeathMessage("");
			main.informPlayer(main.playersDamaged.get(e.getEntity()), "You killed "+e.getEntity().getDisplayName()+"!");
			main.broadcastMessage("Wow! "+main.playersDamaged.get(e.getEntity()).getDisplayName()+" killed "+ e.getEntity().getDisplayName());
		}
	}
	
	@EventHandler(ignoreCancelled = true)
	public void onPlayerDamage( EntityDamageEvent e){
		if( e.getEntity() instanceof Player){
			Player player = (Player)e.getEntity();
			// This handler also receives player hits, because those events extend
			// EntityDamageEvent, so ENTITY_ATTACK is excluded to avoid reporting them twice
			// alongside onPlayerHit.
			if( main.playersDamaged.get(player) != null && e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK ){
				String name = player.getDisplayName();
				// For example, health 7 and damage 5 give (7 - 5) / 2 = 1.0, which selects "
				// heart".
				float health = (float)(player.getHealth() - e.getDamage()) / 2;
				String afterHeart = " hearts";
				if( health == 1 ){
					afterHeart = " heart";
				}
				if( health == 0.5f ){
					afterHeart = " a heart";
				}
				health = Math.max(health,0);
				// Lethal damage clamps to 0, so nothing is sent.
				if( health > 0 ){
					main.informPlayer(main.playersDamaged.get(player), name + " is down to "+health + afterHeart);
				}
			}
		}
	}
	
	@EventHandler(ignoreCancelled = true)
	public void onPlayerHit( EntityDamageByEntityEvent e){
		if( e.getEntity() instanceof Player && e.getDamager() instanceof Player){
			Player player = (Player)e.getEntity();
			Player damager = (Player)e.getDamager();
			// Only the first hit while no damager is recorded sends the combat notice and sets the
			// timer.
			if( main.playersDamaged.get(player) == null ){
				main.informPlayer(player, "You are now in combat with "+damager.getDisplayName());
				main.combatTime.put(player, PvPChat.combatTimeReset);				
			}
			// Always overwritten, so the most recent hitter is the one credited.
			main.playersDamaged.put(player,damager);
			String name = player.getDisplayName();
			float health = (float)(player.getHealth() - e.getDamage()) / 2;
			String afterHeart = " hearts";
			if( health == 1 ){
				afterHeart = " heart";
			}
			if( health == 0.5f ){
				afterHeart = " a heart";
			}
			health = Math.max(health,0);
			if( health > 0 ){
				main.informPlayer(damager, name + " is down to "+health+ afterHeart);
			}
		}
	}
}
