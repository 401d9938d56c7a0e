// Stand-in for the Bukkit server API, not the real one: a plugin command as plugin.yml names it.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
