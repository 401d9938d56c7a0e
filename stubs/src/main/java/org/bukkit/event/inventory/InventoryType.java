// Stand-in for the Bukkit server API, not the real one: the inventory type the plugin names.
package org.bukkit.event.inventory;

public enum InventoryType {
	HOPPER;

	public int getDefaultSize() {
		return 5;
	}
}
