// Stand-in for the Bukkit server API, not the real one: the item types the plugin names.
package org.bukkit;

public enum Material {
	ARROW, BARRIER, CHEST, DIAMOND_SWORD, EMPTY_MAP, ENDER_PEARL, EYE_OF_ENDER, IRON_CHESTPLATE, SKULL_ITEM, STAINED_GLASS_PANE, TNT
}
