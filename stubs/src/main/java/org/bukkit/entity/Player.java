// Stand-in for the Bukkit server API, not the real one: an online player, their permissions ("op" grants all),
// inventory and the inventory screen they have open.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
	private final List<String> permissions;
	private final PlayerInventory inventory = new PlayerInventory();
	private Inventory open;

	public Player(String name, List<String> permissions) {
		super(name);
		this.permissions = permissions;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains("op") || permissions.contains(permission);
	}

	public boolean isOnline() {
		return Bukkit.getPlayerExact(getName()) == this;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/**
	 * Gives null when nothing is open in this stub, unlike Bukkit, whose getOpenInventory returns
	 * an InventoryView that is never null.
	 */
	public Inventory getOpenInventory() {
		return open;
	}

	public void openInventory(Inventory inventory) {
		closeInventory();
		open = inventory;
		System.out.println(getName() + " opens \"" + inventory.getTitle() + "\", " + inventory.getSize() + " slots");
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			if (inventory.getItem(slot) != null) System.out.println("  " + slot + ": " + inventory.getItem(slot));
		}
	}

	public void closeInventory() {
		if (open != null) System.out.println(getName() + " closes \"" + open.getTitle() + "\"");
		open = null;
	}

	public boolean performCommand(String command) {
		return Bukkit.dispatchCommand(this, command);
	}
}
