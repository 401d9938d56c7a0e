/*
 * Exercises the plugin end to end through the console server. Each run builds a new Server on the
 * test's temporary folder, loads the plugin from target/classes, feeds it a script of lines and
 * returns everything printed to System.out, which the tests search for expected text. Script lines
 * join players with permission words, put items in slots, type commands as a player or the
 * console, and click slots of the screen a player has open; the end of the script disables the
 * plugin. Runs within one test share the folder, so config.yml carries over between them while
 * players and bans do not.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	/**
	 * The chat prefix the plugin puts before many of its messages, as it reads once the & colour
	 * codes from config.yml become § codes; the reload test swaps it for another.
	 */
	private static final String PREFIX = "§7[§2PlayerManager§7] §7";

	/**
	 * A new empty folder for each test, used as the server folder, so every test starts without
	 * config.yml while its runs see each other's file.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Once the reader runs out, the server's loop ends as on "stop", so every output ends with the
	 * plugin being disabled.
	 */
	private String run(String... lines) throws Exception {
		return run(new BufferedReader(new StringReader(String.join("\n", lines))));
	}

	private String run(BufferedReader in) throws Exception {
		// Server and plugin print all output to System.out, so it is swapped for a UTF-8 buffer
		// with autoflush and put back in finally, even when the run throws.
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// target/classes must already hold the built plugin with its plugin.yml and
			// config.yml, since the server reads both through a class loader on that folder.
			new Server(folder.getRoot()).run(new File("target/classes"), in);
		} finally {
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	private static void assertHas(String out, String... expected) {
		for (String line : expected) assertTrue("missing: " + line + "\n" + out, out.contains(line));
	}

	private Path config() {
		return new File(folder.getRoot(), "plugins/PlayerManager/config.yml").toPath();
	}

	/**
	 * Op1 joins with the given permission word and User2 with none; Op1 opens User2's manage
	 * screen and clicks one slot.
	 */
	private String click(String clicker, int slot) throws Exception {
		return run("join Op1 " + clicker, "join User2", "Op1 /manage User2", "Op1 click " + slot);
	}

	@Test
	public void enableWritesConfigOnceAndKeepsChangedValues() throws Exception {
		// An empty script only enables and disables the plugin, which must still log its banner
		// and that it created a new config.
		assertHas(run(), "[PlayerManager] PlayerManager v2.0 coded by SampleDev", "[PlayerManager] Es wurde erfolgreich eine neue Config erstellt.");
		String written = new String(Files.readAllBytes(config()), StandardCharsets.UTF_8);
		// The file written must be the default config.yml with only a header comment line in
		// front.
		assertEquals("# Konfigurationsdatei von PlayerManager\n" + new String(Files.readAllBytes(Paths.get("src/main/resources/config.yml")), StandardCharsets.UTF_8), written);
		// Setting the size to 27 and starting again must keep the edited value: the second run's
		// player list has 27 slots, not 54.
		Files.write(config(), written.replace("Size: 54", "Size: 27").getBytes(StandardCharsets.UTF_8));
		assertHas(run("join Op1 op", "join User2", "Op1 /players"), "Op1 opens \"§cWähle einen Spieler\", 27 slots");
	}

	@Test
	public void pmgHelpListsTheCommands() throws Exception {
		String hint = "[Op1] " + PREFIX + "Nutze §e/playermanager help §7oder §e/pmg help §7für Hilfe.";
		// /pmg and /playermanager without arguments each print the hint, so it appears twice in a
		// row; the last expected line continues the /manage help in a second message.
		assertHas(run("join Op1", "Op1 /pmg", "Op1 /playermanager", "Op1 /pmg help"), hint + "\n" + hint, PREFIX + "§bHier siehst du die möglichen Befehle:", PREFIX + "§7» §e/pmg help §7für die Hilfe",
				PREFIX + "§7» §e/players §7für die Übersicht aller Spieler", PREFIX + "§7» §e/manage <Spielername> §7für die Verwaltung", PREFIX + " §7eines Spielers");
	}

	@Test
	public void consoleCommandsAreRefused() throws Exception {
		// No player is named pmg or manage, so these lines come from the console; the refusal must
		// go to the plugin log, not back to the console as a sender, and nothing may open.
		String out = run("join User2", "pmg help", "manage User2");
		assertHas(out, "[PlayerManager] Du kannst PlayerManager-Befehle nur als Spieler ausführen!");
		assertFalse(out, out.contains("[CONSOLE]") || out.contains("opens"));
	}

	@Test
	public void playersShowsTheOtherPlayersHeads() throws Exception {
		// Heads fill slots from 0 in join order, with data value 3, and the viewer's own head is
		// left out.
		String out = run("join Op1 op", "join User2", "join User3", "Op1 /players");
		assertHas(out, "Op1 opens \"§cWähle einen Spieler\", 54 slots", "  0: SKULL_ITEM:3 \"User2\" owner User2", "  1: SKULL_ITEM:3 \"User3\" owner User3");
		assertFalse(out, out.contains("owner Op1"));
	}

	@Test
	public void clickingAHeadManagesThatPlayer() throws Exception {
		assertHas(run("join Mod1 playermanager.use", "join User2", "Mod1 /players", "Mod1 click 0"),
				"Mod1 clicks slot 0", "the click is cancelled", "Mod1 opens \"User2\", 45 slots");
	}

	@Test
	public void manageSavesTheTargetAndOpensItsScreen() throws Exception {
		// Nine buttons sit at the listed slots, the arrow at 44 included, and glass panes fill the
		// rest: 45 slots minus 9 buttons gives the 36 panes counted below.
		String out = run("join Op1 op", "join User2", "Op1 /manage User2");
		assertHas(out, "Op1 opens \"User2\", 45 slots", "  10: CHEST \"§cInventar öffnen\"", "  12: BARRIER \"§cUser2§c kicken\"",
				"  14: ENDER_PEARL", "  16: DIAMOND_SWORD", "  28: EMPTY_MAP", "  30: TNT", "  32: EYE_OF_ENDER", "  34: IRON_CHESTPLATE", "  44: ARROW",
				"  0: STAINED_GLASS_PANE", "  43: STAINED_GLASS_PANE", "[PlayerManager] Der Spieler Op1 hat das Manager-Inventar von User2 geöffnet.");
		assertEquals(out, 36, out.split("STAINED_GLASS_PANE").length - 1);
		assertHas(new String(Files.readAllBytes(config()), StandardCharsets.UTF_8), "CurrentPlayer: User2");
	}

	@Test
	public void manageRefusesOfflinePlayersAndOneself() throws Exception {
		String out = run("join Op1 op", "Op1 /manage Nobody", "Op1 /manage Op1");
		assertHas(out, "[Op1] §cDer Spieler Nobody§c ist nicht online!", "[Op1] " + PREFIX + "§cDu kannst dich nicht selbst verwalten!");
		assertFalse(out, out.contains("opens"));
	}

	@Test
	public void chestOpensTheTargetsInventory() throws Exception {
		// User2 gets TNT in slot 3, so the chest opens a 40-slot inventory holding it; after the
		// console kicks User2, a chest click on the still-open screen must print nothing between
		// the cancel and the shutdown.
		assertHas(run("join Op1 playermanager.admin", "join User2", "give User2 3 TNT", "Op1 /manage User2", "Op1 click 10", "Op1 /manage User2", "kick User2", "Op1 click 10"),
				"Op1 opens \"Inventory\", 40 slots\n  3: TNT", "Op1 clicks slot 10: CHEST \"§cInventar öffnen\"\nthe click is cancelled\nDisabling");
	}

	@Test
	public void barrierKicksTheTarget() throws Exception {
		String out = run("join Op1 playermanager.use", "join User2", "Op1 /manage User2", "Op1 click 12", "Op1 /manage User2");
		assertHas(out, "Op1 kicked User2: §cDu wurdest gekickt.", "Op1 closes \"User2\"", "[Op1] §cDer Spieler User2§c ist nicht online!");
	}

	@Test
	public void enderPearlTeleportsTheClickerToTheTarget() throws Exception {
		assertHas(click("playermanager.use", 14), "Op1 teleported Op1 to User2");
	}

	@Test
	public void swordKillsTheTarget() throws Exception {
		// Op2 manages User3 after Op1 opens User2's screen, yet the sword click must kill User2;
		// clicking the sword and barrier in Op1's own inventory through /invmanage must neither
		// kill nor kick, so exactly one kill and no exception appear.
		String out = run("join Op1 playermanager.use", "join Op2 op", "join User2", "join User3", "give Op1 5 DIAMOND_SWORD", "give Op1 6 BARRIER", "Op1 /manage User2",
				"Op2 /manage User3", "Op1 click 16", "Op1 /invmanage Op1", "Op1 click 6", "Op1 /invmanage Op1", "Op1 click 5");
		assertHas(out, "Op1 killed User2", "Op1 closes \"User2\"");
		assertEquals(out, 1, out.split("killed|kicked|Exception").length - 1);
	}

	@Test
	public void mapDispatchesMute() throws Exception {
		// The map runs a mute command as Op1, which nothing here registers, so the server answers
		// with Unknown command.
		assertHas(click("playermanager.use", 28), "[Op1] Unknown command: mute", "Op1 closes \"User2\"");
	}

	@Test
	public void tntBansOnlyWithTheBanPermission() throws Exception {
		assertHas(run("join Op1 playermanager.use playermanager.ban", "join User2", "Op1 /manage User2", "Op1 click 30", "join User2"),
				"Op1 banned User2: §cDu wurdest gebannt.", "User2 is banned from this server");
		// A new run has a new server, so User2 is no longer banned; with only playermanager.use
		// the TNT closes the screen and refuses.
		String out = click("playermanager.use", 30);
		assertHas(out, "Op1 closes \"User2\"", "[Op1] " + PREFIX + "§cDazu hast du keine Permission!");
		assertFalse(out, out.contains("banned"));
	}

	@Test
	public void eyeOfEnderTeleportsTheTargetHere() throws Exception {
		assertHas(click("playermanager.use", 32), "Op1 teleported User2 to Op1", "[Op1] " + PREFIX + "Du hast §aUser2§7 zu dir teleportiert.", "Op1 closes \"User2\"");
	}

	@Test
	public void arrowSaysTheNextPageIsNotReady() throws Exception {
		assertHas(click("playermanager.use", 44), "[Op1] " + PREFIX + "Die nächste Seite ist noch in Arbeit.", "Op1 closes \"User2\"");
	}

	@Test
	public void glassPaneOnlyCancelsTheClick() throws Exception {
		// endsWith proves the pane click prints only the click and its cancel before the shutdown
		// line.
		String out = click("playermanager.use", 0);
		assertTrue(out, out.endsWith("Op1 clicks slot 0: STAINED_GLASS_PANE:15 \"§f\"\nthe click is cancelled\nDisabling PlayerManager\n"));
	}

	@Test
	public void withoutPermissionClicksAreRefused() throws Exception {
		// The screen closes and the refusal comes before the cancel, in exactly this order, and no
		// kick happens.
		String out = run("join Op1", "join User2", "Op1 /manage User2", "Op1 click 12");
		assertHas(out, "Op1 closes \"User2\"\n[Op1] §cDazu hast du keine Permission!\nthe click is cancelled");
		assertFalse(out, out.contains("kicked"));
	}

	@Test
	public void armorShowsTheTargetsArmourAndClosesWithoutKicking() throws Exception {
		// Slot 38 is the chestplate and 39 the helmet, so the 5-slot armour screen shows the
		// helmet's TNT at 0, the chestplate at 1 and a close barrier at 4; clicking that barrier
		// must close without kicking.
		String out = run("join Op1 op", "join User2", "give User2 38 IRON_CHESTPLATE", "give User2 39 TNT", "Op1 /manage User2", "Op1 click 34", "Op1 click 4", "Op1 /armor Nobody");
		assertHas(out, "Op1 opens \"§9Rüstung von User2\", 5 slots\n  0: TNT\n  1: IRON_CHESTPLATE\n  4: BARRIER \"§cSchließen\"",
				"Op1 closes \"§9Rüstung von User2\"", "[Op1] §cDer Spieler Nobody§c ist nicht online!");
		assertFalse(out, out.contains("kicked"));
	}

	@Test
	public void invmanageOpensAnOnlinePlayersInventory() throws Exception {
		String out = run("join Op1", "join User2", "give User2 0 ARROW", "Op1 /invmanage User2", "Op1 /invmanage Nobody");
		assertHas(out, "Op1 opens \"Inventory\", 40 slots\n  0: ARROW", "[Op1] §cDer Spieler Nobody§c ist nicht online!");
	}

	@Test
	public void reloadUsesTheNewValues() throws Exception {
		// Each line is read just before it is handled, so this reader rewrites config.yml on disk
		// right before /pmg reload runs, after the plugin loaded it; the new prefix and ban reason
		// can only show if reload reads the file again.
		String out = run(new BufferedReader(new StringReader("join Op1 op\njoin User2\njoin User3\nOp1 /manage User2\nOp1 /pmg reload\nOp1 /manage User3\nOp1 click 30")) {
			@Override
			public String readLine() throws IOException {
				String line = super.readLine();
				if ("Op1 /pmg reload".equals(line)) {
					String text = new String(Files.readAllBytes(config()), StandardCharsets.UTF_8);
					Files.write(config(), text.replace("&7[&2PlayerManager&7] &7", "&6[PM] ").replace("&cDu wurdest gebannt.", "&4Weg!").getBytes(StandardCharsets.UTF_8));
				}
				return line;
			}
		});
		assertHas(out, "[Op1] §6[PM] §aDie Config wurde erfolgreich neugeladen!", "Op1 banned User3: §4Weg!");
	}
}
