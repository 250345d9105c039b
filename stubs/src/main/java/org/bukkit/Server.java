// Stand-in for a Minecraft server with the Bukkit API; its main plays one short scripted match.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final CommandSender console = new CommandSender("console");
	public final JavaPlugin plugin;
	private final Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>(); // next run, period
	private long time;

	public Server(File pluginsFolder) throws Exception {
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}

	public Server getPluginManager() { return this; }

	public Server getScheduler() { return this; }

	public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

	/**
	 * Returns the task count as the id; Bukkit returns a scheduler id, or -1 when scheduling
	 * fails.
	 */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(task, new long[] { time + delay, period });
		return tasks.size();
	}

	public void broadcastMessage(String message) {
		players.values().forEach(player -> player.sendMessage(message));
		console.sendMessage(message);
	}

	/**
	 * Calls matching handlers in registration order, without Bukkit's event priorities.
	 */
	private void fire(Object event) {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	public Player join(String name) {
		Player player = new Player(name);
		players.put(name, player);
		fire(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(String name) { fire(new PlayerQuitEvent(players.remove(name))); }

	public void damage(EntityDamageEvent event) {
		fire(event);
		// A dead player is at once set back to 20 health, with no respawn step as in Bukkit.
		if (event.getEntity() instanceof Player player && (player.health -= event.getDamage()) <= 0) {
			PlayerDeathEvent death = new PlayerDeathEvent(player, player.getDisplayName() + " died");
			fire(death);
			if (!death.getDeathMessage().isEmpty()) {
				broadcastMessage(death.getDeathMessage());
			}
			player.health = 20;
		}
	}

	public void tick(int count) {
		while (count-- > 0) {
			time++;
			tasks.forEach((task, next) -> {
				if (next[0] == time) {
					next[0] += next[1];
					task.run();
				}
			});
		}
	}

	public void command(CommandSender sender, String label, String... args) {
		if (((Map<?, ?>) description.get("commands")).containsKey(label)) {
			plugin.onCommand(sender, new Command(), label, args);
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		Player alex = server.join("Alex"), sam = server.join("Sam");
		server.command(alex, "pvpchat");
		alex.op = true;
		server.command(alex, "pvpchat");
		do { // until Sam dies and respawns with full health
			server.damage(new EntityDamageByEntityEvent(alex, sam, 6));
		} while (sam.getHealth() < 20);
		server.tick(500); // 50 runs of the combat repeater, one every 10 ticks
		server.plugin.onDisable();
	}
}
