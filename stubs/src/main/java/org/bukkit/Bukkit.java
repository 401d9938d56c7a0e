// Stand-in for the Bukkit server API, not the real one: static access to the running console server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.players.values();
	}

	public static Player getPlayerExact(String name) {
		return name == null ? null : server.players.get(name.toLowerCase());
	}

	/**
	 * The holder argument is ignored in this stub, unlike Bukkit, whose inventory keeps it.
	 */
	public static Inventory createInventory(Object holder, int size, String title) {
		return new Inventory(title, size);
	}

	public static Inventory createInventory(Object holder, InventoryType type, String title) {
		return new Inventory(title, type.getDefaultSize());
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine) {
		return server.dispatch(sender, commandLine);
	}
}
