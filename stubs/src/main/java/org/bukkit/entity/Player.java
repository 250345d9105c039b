// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender implements Entity {
	public double health = 20;
	public boolean op;

	public Player(String name) { super(name); }

	public String getDisplayName() { return name; }

	public double getHealth() { return health; }

	/**
	 * Only op decides here; Bukkit also checks granted permissions.
	 */
	public boolean hasPermission(String permission) { return op; }
}
