// Stand-in for the Bukkit server API, not the real one: hands each click to every registered @EventHandler, in order.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Consumer<InventoryClickEvent>> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Every @EventHandler method gets every click in this stub, whatever its parameter type;
		// Bukkit routes each event by type.
		for (Method method : listener.getClass().getMethods()) {
			if (!method.isAnnotationPresent(EventHandler.class)) continue;
			handlers.add(event -> {
				try {
					method.invoke(listener, event);
				} catch (ReflectiveOperationException e) {
					(e.getCause() != null ? e.getCause() : e).printStackTrace(System.out);
				}
			});
		}
	}

	public void callEvent(InventoryClickEvent event) {
		for (Consumer<InventoryClickEvent> handler : handlers) handler.accept(event);
	}
}
