/*
 * Runs the PvPChat plugin inside the Server class with players Alex and Sam and a temporary
 * plugins folder, then checks the messages each sender has collected. hit makes Alex strike Sam,
 * and fall hurts Sam with no damager. Tests mix these with quit, command and tick calls. The
 * static combatTimeReset keeps the config value across restarts made by start or by the reload
 * command.
 */
package com.ralretix.pvpchat;

import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.*;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class PvPChatTest {
	private static final String TOLD = "\u00a7c[Pvp Chat]\u00a74\u00a7l ";
	private static final String NOT_INTEGER = "Error in config.yml: Time in combat must be integer";
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	private Server server;
	private Player alex, sam;

	/**
	 * Also called in the middle of a test to get a fresh server that rereads the config already in
	 * the folder.
	 */
	@Before
	public void start() throws Exception {
		server = new Server(plugins.getRoot());
		alex = server.join("Alex");
		sam = server.join("Sam");
	}

	private Path config() { return plugins.getRoot().toPath().resolve("PvPChat/config.yml"); }

	private void hit(double damage) { server.damage(new EntityDamageByEntityEvent(alex, sam, damage)); }

	private void fall(double damage) {
		server.damage(new EntityDamageEvent(sam, EntityDamageEvent.DamageCause.FALL, damage));
	}

	@Test
	public void enableWritesTheDefaultConfigOrReadsTheTimeInCombat() throws Exception {
		assertEquals("Time in combat: 50\n", Files.readString(config()));
		Files.writeString(config(), "Time in combat: 7");
		start();
		assertEquals(7, PvPChat.combatTimeReset);
		Files.writeString(config(), "Time in combat: 1.5");
		// 1.5 is not an integer, so the default 50 is expected, along with the error on the
		// console.
		start();
		assertEquals(50, PvPChat.combatTimeReset);
		assertTrue(server.console.messages.contains(NOT_INTEGER));
	}

	@Test
	public void disableLogsTheClosingLine() {
		server.plugin.onDisable();
		assertTrue(server.console.messages.contains("PvP Chat 0.1 closed."));
	}

	@Test
	public void reloadIsRefusedToTheConsoleAndWithoutPermissionAndRereadsTheConfig() throws Exception {
		Files.writeString(config(), "Time in combat: 7");
		server.command(server.console, "pvpchat");
		server.command(alex, "pvpchat");
		alex.op = true;
		server.command(alex, "pvpchat");
		assertEquals(7, PvPChat.combatTimeReset);
		Files.writeString(config(), "Time in combat: soon");
		server.command(alex, "pvpchat");
		assertEquals(50, PvPChat.combatTimeReset);
		// The console gets the two enable lines, then the refusal, then the error from the "soon"
		// reload. Alex gets one refusal before op and one line for each reload.
		assertEquals(List.of("Generating config.yml...", "PvP Chat 0.1 has loaded.",
				TOLD + "Sorry you must be a player to use this command!", NOT_INTEGER), server.console.messages);
		assertEquals(List.of(TOLD + "Sorry you don't have permission to do that", TOLD + "config reloaded",
				TOLD + "config reloaded"), alex.messages);
	}

	@Test
	public void aPlayerWhoQuitsIsForgottenAlsoAsDamager() {
		hit(1);
		server.quit("Alex");
		PvPChat plugin = (PvPChat) server.plugin;
		assertFalse(plugin.playersDamaged.containsKey(alex) || plugin.combatTime.containsKey(alex));
		// Only the message from the hit is expected: 19 of 20 health, halved, gives 9.5. This fall
		// must tell no one.
		fall(1);
		assertEquals(List.of(TOLD + "Sam is down to 9.5 hearts"), alex.messages);
	}

	@Test
	public void aHitTellsTheVictimOfCombatOnceAndTheDamagerTheHeartsLeft() {
		// Server.damage runs listeners before it lowers health, so hearts are (health minus
		// damage)/2. 15 gives 7.5, 2 gives 1.0 and 1 gives 0.5.
		hit(5);
		hit(13);
		hit(1);
		assertEquals(List.of(TOLD + "You are now in combat with Alex"), sam.messages);
		assertEquals(List.of(TOLD + "Sam is down to 7.5 hearts", TOLD + "Sam is down to 1.0 heart",
				TOLD + "Sam is down to 0.5 a heart"), alex.messages);
	}

	@Test
	public void otherDamageTellsTheDamagerOnlyInCombat() {
		// The fall before combat tells no one. After the hit, 16 and then 14 health give 8.0 and
		// 7.0.
		fall(3);
		hit(1);
		fall(2);
		assertEquals(List.of(TOLD + "Sam is down to 8.0 hearts", TOLD + "Sam is down to 7.0 hearts"), alex.messages);
	}

	@Test
	public void aKillReplacesTheServersDeathMessageAndADeathOutOfCombatKeepsIt() {
		// The fall broadcasts "Sam died" and resets health to 20, so the hit of 20 is a kill.
		fall(20);
		hit(20);
		assertEquals(List.of("Sam died", TOLD + "You killed Sam!", "\u00a7c[Pvp Chat]\u00a79 Wow! Alex killed Sam"),
				alex.messages);
	}

	@Test
	public void combatEndsWhenTheTimerRunsOut() {
		hit(1);
		// With the default 50, 499 ticks must leave Sam with only the combat-start line.
		server.tick(10 * PvPChat.combatTimeReset - 1);
		assertEquals(1, sam.messages.size());
		server.tick(1000);
		assertEquals(List.of(TOLD + "You are now in combat with Alex", TOLD + "You are no longer in combat"),
				sam.messages);
		fall(1);
		assertEquals(1, alex.messages.size());
	}
}
