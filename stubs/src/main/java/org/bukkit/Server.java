// Stand-in for the Bukkit server API, not the real server: here Server is also the console server that
// loads one plugin jar, enables it, then reads joins, players' commands and clicks from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final Map<String, Player> players = new LinkedHashMap<>();
	private final Set<String> banned = new HashSet<>();
	private final Map<String, String> commands = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = new CommandSender("CONSOLE");
	private JavaPlugin plugin;
	public final File folder;
	public String pluginName;
	public ClassLoader loader;

	public Server(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws Exception {
		new Server(new File(".")).run(new File(args[0]), new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@SuppressWarnings("unchecked")
	public void run(File jar, BufferedReader in) throws Exception {
		Bukkit.server = this;
		loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		pluginName = (String) description.get("name");
		for (Map.Entry<String, Map<String, Object>> command : ((Map<String, Map<String, Object>>) description.get("commands")).entrySet()) {
			commands.put(command.getKey(), command.getKey());
			Object aliases = command.getValue() == null ? null : command.getValue().get("aliases");
			if (aliases instanceof List) for (Object alias : (List<?>) aliases) commands.put(alias.toString(), command.getKey());
		}
		System.out.println("Enabling " + pluginName + " v" + description.get("version"));
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				if (!line.trim().isEmpty()) handle(line.trim().split(" +"));
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
		}
		System.out.println("Disabling " + pluginName);
		plugin.onDisable();
	}

	private void handle(String[] words) {
		if (words[0].equals("join")) {
			if (banned.contains(words[1].toLowerCase())) {
				System.out.println(words[1] + " is banned from this server");
			} else {
				players.put(words[1].toLowerCase(), new Player(words[1], Arrays.asList(words).subList(2, words.length)));
			}
		} else if (words[0].equals("give")) {
			Bukkit.getPlayerExact(words[1]).getInventory().setItem(Integer.parseInt(words[2]), new ItemStack(Material.valueOf(words[3]), 1));
		} else {
			Player player = Bukkit.getPlayerExact(words[0]);
			String line = String.join(" ", words);
			if (player == null) {
				dispatch(console, line);
			} else if (words.length == 3 && words[1].equals("click")) {
				click(player, Integer.parseInt(words[2]));
			} else {
				dispatch(player, line.substring(words[0].length() + 1));
			}
		}
	}

	private void click(Player player, int slot) {
		Inventory open = player.getOpenInventory();
		if (open == null) {
			System.out.println(player.getName() + " has no inventory open");
			return;
		}
		InventoryClickEvent event = new InventoryClickEvent(player, open, slot);
		System.out.println(player.getName() + " clicks slot " + slot + ": " + event.getCurrentItem());
		pluginManager.callEvent(event);
		if (event.isCancelled()) System.out.println("the click is cancelled");
	}

	boolean dispatch(CommandSender sender, String line) {
		String[] words = line.replaceFirst("^/", "").split(" ");
		String name = commands.get(words[0].toLowerCase());
		if (name != null) {
			// The boolean onCommand returns is ignored in this stub, unlike Bukkit, which sends
			// the command's usage message when it is false.
			plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
			return true;
		}
		Player target = words.length > 1 ? Bukkit.getPlayerExact(words[1]) : null;
		Player to = words.length > 2 ? Bukkit.getPlayerExact(words[2]) : null;
		String reason = words.length > 2 ? String.join(" ", Arrays.copyOfRange(words, 2, words.length)) : "";
		switch (words[0].toLowerCase()) {
		case "ban":
			if (words.length < 2) break;
			banned.add(words[1].toLowerCase());
			players.values().remove(target);
			System.out.println(sender.getName() + " banned " + words[1] + ": " + reason);
			return true;
		case "kick":
			if (target == null) break;
			players.values().remove(target);
			System.out.println(sender.getName() + " kicked " + target.getName() + ": " + reason);
			return true;
		case "kill":
			if (target == null) break;
			// kill only prints in this stub, unlike the game's /kill, which kills the target.
			System.out.println(sender.getName() + " killed " + target.getName());
			return true;
		case "tp":
			if (target == null || to == null) break;
			System.out.println(sender.getName() + " teleported " + target.getName() + " to " + to.getName());
			return true;
		default:
			sender.sendMessage("Unknown command: " + words[0]);
			return false;
		}
		sender.sendMessage("No such player online: " + line);
		return false;
	}
}
