/*
 * Builds chest-style menus that let staff act on other online players. /players shows the other
 * online players as heads, and clicking a head runs /manage with that name. /manage opens a
 * 45-slot menu titled with the target's name, and clicks on its icons dispatch kick, tp, kill,
 * mute, ban or armor commands as the clicker. The targets map links each staff member to the name
 * they last managed; both click listeners use it to recognise that menu by its title and to fill
 * in command arguments. Prefix, menu name and size, reasons and permission nodes come from
 * config.yml, seeded with defaults in onEnable.
 */
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Static handle to the running plugin; InventoryListener's field initializer reads
	 * Main.plugin, so it has to be assigned before that listener is constructed.
	 */
	public static Main plugin;
	/**
	 * Read once when the plugin object is constructed and again by the reload subcommand; it holds
	 * raw & codes, which are translated at every use.
	 */
	public String prefix = this.getConfig().getString("Config.Prefix");
	/**
	 * Maps the name of whoever ran /manage to the name they passed as argument; entries are only
	 * added or overwritten, at the put in onCommand.
	 */
	public HashMap<String, String> targets = new HashMap<String, String>();
	
	/**
	 * Order matters: the config is written first, then plugin is set, and only then is
	 * InventoryListener created, because its field initializer dereferences Main.plugin.
	 */
	public void onEnable(){
		createConfig();
		plugin = this;
		System.out.println("[PlayerManager] PlayerManager v2.0 coded by SampleDev");
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(new InventoryListener(), this);
		pm.registerEvents(this, this);
	}
	
	public void onDisable(){
	}
	
	/**
	 * saveResource with replace=false copies the bundled config.yml only when no file exists yet,
	 * and reloadConfig then reads the file from disk. The addDefault calls plus copyDefaults(true)
	 * and saveConfig write any missing keys back into the file while keeping values already set
	 * there. The success message is logged on every enable, not only when a new file was created.
	 */
	private void createConfig() {
        this.saveResource("config.yml", false);
        this.reloadConfig();
        this.getConfig().options().header("Konfigurationsdatei von PlayerManager");
        // Overwritten and saved by each successful /manage call.
        this.getConfig().addDefault("CurrentPlayer", "");
        this.getConfig().addDefault("Config.Prefix", "&7[&2PlayerManager&7] &7");
        this.getConfig().addDefault("Config.PlayersInv.Name", "&cWähle einen Spieler");
        // Used as the size of the /players menu, so it must be a multiple of 9, as createInventory
        // requires for chest inventories.
        this.getConfig().addDefault("Config.PlayersInv.Size", 54);
        this.getConfig().addDefault("Config.PlayersInv.UsePermission", "playermanager.use");
        this.getConfig().addDefault("Config.ManageInv.KickReason", "&cDu wurdest gekickt.");
        this.getConfig().addDefault("Config.ManageInv.BanReason", "&cDu wurdest gebannt.");
        this.getConfig().addDefault("Config.ManageInv.BanPermission", "playermanager.ban");
        this.getConfig().addDefault("Config.ManageInv.AdminPermission", "playermanager.admin");
        this.getConfig().addDefault("Config.ManageInv.NoPermissionMessage", "&cDazu hast du keine Permission!");
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
        this.getLogger().info("Es wurde erfolgreich eine neue Config erstellt.");
    }
	
	@EventHandler
	public void onInventory(final InventoryClickEvent e) {
		final Player clicker = (Player) e.getWhoClicked();
		// Empty slots yield a null current item, so this return has to come before getType is
		// called.
		if(e.getCurrentItem() == null) { return; }
		if (e.getCurrentItem().getType() == Material.BARRIER) {
		if(e.getClickedInventory().getTitle().equals(targets.get(clicker.getName())) && (clicker.hasPermission(getConfig().getString("Config.PlayersInv.UsePermission")) || clicker.hasPermission(getConfig().getString("Config.ManageInv.AdminPermission"))) && !e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§cSchließen")){
			// Cancelling keeps the icon from being picked up out of the menu.
			e.setCancelled(true);
			String CurrentPlayer = targets.get(clicker.getName());
	         String KickReason = getConfig().getString("Config.ManageInv.KickReason");
	         // Dispatched as the clicker, so the kick command runs under the clicker's own
	         // permissions.
	         Bukkit.dispatchCommand(clicker, "kick "+CurrentPlayer+" "+ChatColor.translateAlternateColorCodes('&', KickReason));
	         clicker.closeInventory();
		  }
		}
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if(sender instanceof Player){
			final Player p = (Player) sender;
			//RELOAD
			if(args.length == 1 && args[0].equalsIgnoreCase("reload")){
				this.reloadConfig();
				// prefix is cached in a field, so it has to be re-read here, or the old prefix
				// would stay in use.
				prefix = this.getConfig().getString("Config.Prefix");
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix)+"§aDie Config wurde erfolgreich neugeladen!");
			}
			//HELP
			if(cmd.getName().equalsIgnoreCase("playermanager") || cmd.getName().equalsIgnoreCase("pmg")){
				if(args.length < 1){
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix)+"Nutze §e/playermanager help §7oder §e/pmg help §7für Hilfe.");
				}
				if(args.length == 1 && args[0].equalsIgnoreCase("help")){
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix)+"§bHier siehst du die möglichen Befehle:");
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix)+"§7» §e/pmg help §7für die Hilfe");
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix)+"§7» §e/players §7für die Übersicht aller Spieler");
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix)+"§7» §e/manage <Spielername> §7für die Verwaltung");
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix) +" §7eines Spielers");
				}
			}
			//INVMANAGE
			if(cmd.getName().equalsIgnoreCase("invmanage")){
				if(args.length == 1){
					// getPlayerExact returns null when no online player has that name, which is
					// the not-online case below.
					Player spieler = Bukkit.getPlayerExact(args[0]);
					if(spieler == null){
						sender.sendMessage("§cDer Spieler "+args[0]+"§c ist nicht online!");
					}else{
						p.openInventory(spieler.getInventory());
					}
				}
				return true;
			}
			
			
			//PLAYER INV
			if(cmd.getName().equalsIgnoreCase("players")){
					// Only the bare command builds the menu; any arguments lead straight to return
					// true without output.
					if(args.length == 0){
					 String invName = getConfig().getString("Config.PlayersInv.Name");
			         invName = ChatColor.translateAlternateColorCodes('&', invName);
					 // With the default size of 54, at most 54 heads fit; addItem leaves out items
					 // that no longer fit.
					 Integer invSize = getConfig().getInt("Config.PlayersInv.Size");
			         Inventory inv = Bukkit.createInventory(null, invSize , invName);
			         for(Player players : Bukkit.getOnlinePlayers()){
							// Reference comparison that leaves the sender's own head out of the
							// list.
							if(!(players == sender)){
							ItemStack item = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
							ItemMeta meta = item.getItemMeta();
							meta.setDisplayName(players.getName());
							item.setItemMeta(meta);
							SkullMeta sMeta = (SkullMeta) item.getItemMeta();
							sMeta.setDisplayName(players.getName());
							// The display name is the plain player name because the listener later
							// runs "manage " plus this name; setOwner makes the head show that
							// player.
							sMeta.setOwner(players.getName());
							item.setItemMeta(sMeta);
							inv.addItem(item);
							}
						}
						p.openInventory(inv);
						return true;
				  }
				  return true;
			}
			
			
			//MANAGE
			if(cmd.getName().equalsIgnoreCase("manage")){
				// Any argument count other than one does nothing.
				if(args.length == 1){
					Player spieler = Bukkit.getPlayerExact(args[0]);
					if(spieler == null){
						sender.sendMessage("§cDer Spieler "+args[0]+"§c ist nicht online!");
					}else if(!sender.getName().equalsIgnoreCase(spieler.getName())){
					// The config copy is saved to disk, but the listeners read the per-sender
					// targets map instead.
					getConfig().set("CurrentPlayer", args[0]);
					targets.put(sender.getName(), args[0]);
					saveConfig();
					if(spieler.isOnline()){
	                    // The title is exactly args[0] as typed, the same string stored in
	                    // targets, so the listeners' equals check on the title matches it.
	                    Inventory inv2 = Bukkit.createInventory(null, 45, args[0]);
	
	                    final ItemStack chest = new ItemStack(Material.CHEST, 1);
	                    final ItemMeta Cmeta = chest.getItemMeta();
	                    Cmeta.setDisplayName("§cInventar öffnen");
		                // A one-entry lore list that is applied only to the kill icon.
		                final ArrayList<String> list = new ArrayList<String>();
		                list.add("§7");
	                    chest.setItemMeta(Cmeta);
	
	                    final ItemStack empty = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
	                    final ItemMeta Emeta = empty.getItemMeta();
	                    Emeta.setDisplayName("§f");
	                    empty.setItemMeta(Emeta);
	
	                    final ItemStack kick = new ItemStack(Material.BARRIER, 1);
	                    final ItemMeta Kmeta = kick.getItemMeta();
	                    Kmeta.setDisplayName("§c" + args[0] + "§c kicken");
	                    kick.setItemMeta(Kmeta);
	
	                    final ItemStack pearl = new ItemStack(Material.ENDER_PEARL, 1);
	                    final ItemMeta Pmeta = pearl.getItemMeta();
	                    Pmeta.setDisplayName("§cZu " + args[0] + "§c teleportieren");
	                    pearl.setItemMeta(Pmeta);
	                    
	                    final ItemStack kill = new ItemStack(Material.DIAMOND_SWORD, 1);
	                    final ItemMeta killMeta = kill.getItemMeta();
	                    killMeta.setDisplayName("§c" + args[0] + "§c killen");
	                    killMeta.setLore(list);
	                    kill.setItemMeta(killMeta);
	                    
	                    final ItemStack mute = new ItemStack(Material.EMPTY_MAP, 1);
	                    final ItemMeta Mmeta = mute.getItemMeta();
	                    Mmeta.setDisplayName("§c" + args[0] + "§c muten");
	                    mute.setItemMeta(Mmeta);
	                    
	                    final ItemStack ban = new ItemStack(Material.TNT, 1);
	                    final ItemMeta Bmeta = ban.getItemMeta();
	                    Bmeta.setDisplayName("§c" + args[0] + "§c bannen");
	                    ban.setItemMeta(Bmeta);
	                    
	                    final ItemStack tp = new ItemStack(Material.EYE_OF_ENDER, 1);
	                    final ItemMeta tpMeta = tp.getItemMeta();
	                    tpMeta.setDisplayName("§c" + args[0] + "§c zu mir teleportieren");
	                    tp.setItemMeta(tpMeta);
	                    
	                    final ItemStack armor = new ItemStack(Material.IRON_CHESTPLATE, 1);
	                    final ItemMeta Ameta = armor.getItemMeta();
	                    Ameta.setDisplayName("§cRüstung von " + args[0] + "§c verwalten");
	                    armor.setItemMeta(Ameta);
	                    
	                    final ItemStack arrow = new ItemStack(Material.ARROW, 1);
	                    final ItemMeta arrowMeta = arrow.getItemMeta();
	                    arrowMeta.setDisplayName("§cNächste Seite");
	                    arrow.setItemMeta(arrowMeta);
	
	
	                    // Layout of the 5x9 grid: filler panes everywhere except 10, 12, 14 and 16
	                    // (chest, kick, pearl, kill) in row 2, 28, 30, 32 and 34 (mute, ban, tp,
	                    // armor) in row 4, and the arrow at 44 in the bottom-right corner.
	                    inv2.setItem(0, empty);
	                    inv2.setItem(1, empty);
	                    inv2.setItem(2, empty);
	                    inv2.setItem(3, empty);
	                    inv2.setItem(4, empty);
	                    inv2.setItem(5, empty);
	                    inv2.setItem(6, empty);
	                    inv2.setItem(7, empty);
	                    inv2.setItem(8, empty);
	                    inv2.setItem(9, empty);
	                    inv2.setItem(10, chest);
	                    inv2.setItem(11, empty);
	                    inv2.setItem(12, kick);
	                    inv2.setItem(13, empty);
	                    inv2.setItem(14, pearl);
	                    inv2.setItem(15, empty);
	                    inv2.setItem(16, kill);
	                    inv2.setItem(17, empty);
	                    inv2.setItem(18, empty);
	                    inv2.setItem(19, empty);
	                    inv2.setItem(20, empty);
	                    inv2.setItem(21, empty);
	                    inv2.setItem(22, empty);
	                    inv2.setItem(23, empty);
	                    inv2.setItem(24, empty);
	                    inv2.setItem(25, empty);
	                    inv2.setItem(26, empty);
	                    inv2.setItem(27, empty);
	                    inv2.setItem(28, mute);
	                    inv2.setItem(29, empty);
	                    inv2.setItem(30, ban);
	                    inv2.setItem(31, empty);
	                    inv2.setItem(32, tp);
	                    inv2.setItem(33, empty);
	                    inv2.setItem(34, armor);
	                    inv2.setItem(35, empty);
	                    inv2.setItem(36, empty);
	                    inv2.setItem(37, empty);
	                    inv2.setItem(38, empty);
	                    inv2.setItem(39, empty);
	                    inv2.setItem(40, empty);
	                    inv2.setItem(41, empty);
	                    inv2.setItem(42, empty);
	                    inv2.setItem(43, empty);
	                    inv2.setItem(44, arrow);
	
	                 p.openInventory(inv2);
	                 // Logs who opened the manager for whom, using the resolved online names.
	                 getLogger().info("Der Spieler " + p.getName() + " hat das Manager-Inventar von "+ spieler.getName() + " geöffnet.");
	                   }
				  }else if(sender.getName().equalsIgnoreCase(spieler.getName())){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix)+"§cDu kannst dich nicht selbst verwalten!");
				  }else if(!spieler.isOnline()){
						sender.sendMessage("§cDer Spieler "+args[0]+"§c ist nicht online!");
				  }
				}
			}
			
			//ARMOR
			if(cmd.getName().equalsIgnoreCase("armor")){
				// Shows the target's four armor pieces in a 5-slot hopper view with a close button
				// in the last slot; the "§9Rüstung" title prefix is what the listener uses to
				// recognise this menu.
				if(args.length == 1){
					Player spieler = Bukkit.getPlayerExact(args[0]);
					// Returns early so the getInventory calls below never run on a null player.
					if(spieler == null){ sender.sendMessage("§cDer Spieler "+args[0]+"§c ist nicht online!"); return true; }
					final Inventory hopperInv = Bukkit.createInventory(null, InventoryType.HOPPER, "§9Rüstung von "+args[0]);
					final ItemStack leave = new ItemStack(Material.BARRIER, 1);
					final ItemMeta Lmeta = leave.getItemMeta();
					Lmeta.setDisplayName("§cSchließen");
					leave.setItemMeta(Lmeta);
					hopperInv.setItem(0, spieler.getInventory().getHelmet());
					hopperInv.setItem(1, spieler.getInventory().getChestplate());
					hopperInv.setItem(2, spieler.getInventory().getLeggings());
					hopperInv.setItem(3, spieler.getInventory().getBoots());
					hopperInv.setItem(4, leave);
					p.openInventory(hopperInv);
				}
			}
		}else{
			// Non-player senders only get a log line on the server console.
			getLogger().info("Du kannst PlayerManager-Befehle nur als Spieler ausführen!");
		}
		return true;
	}
	
	/**
	 * An inner class, so it shares the outer plugin's targets map and prefix field.
	 */
	public class InventoryListener implements Listener {
		
		/**
		 * Initial value taken from the static plugin handle; it is replaced with the current
		 * config on every click, so a reload takes effect.
		 */
		FileConfiguration config = Main.plugin.getConfig();
		public Main plugin;
		
		/**
		* EventHandler für das InventoryClickEvent<br>
		* Führt die Aktionen der PlayerManager-Inventare aus, wenn der Spieler die Use- oder Admin-Permission hat.
		*/
		@EventHandler
		public void onInventoryClick(final InventoryClickEvent e) {
			final Player clicker = (Player)e.getWhoClicked();
			// Null when the clicker never ran /manage; equals(null) on a title is then false, so
			// the manage-menu checks never match.
			final String target = targets.get(clicker.getName());
			config = Main.this.getConfig();
			
			if(e.getCurrentItem() == null) { return; }
			
			// A clicker without the use and admin permission is blocked only inside their own
			// manage menu; clicks in any other inventory pass untouched.
			if(!clicker.hasPermission(this.config.getString("Config.PlayersInv.UsePermission")) && !clicker.hasPermission(this.config.getString("Config.ManageInv.AdminPermission"))) {
	            // Spieler hat keine Permission, das zu benutzen
	            if(e.getClickedInventory().getTitle().equals(target)) {
					e.setCancelled(true);
		            clicker.closeInventory();
		            String noperms = this.config.getString("Config.ManageInv.NoPermissionMessage");
			        clicker.sendMessage(ChatColor.translateAlternateColorCodes('&', noperms));
	            }
	        }
	        else if(e.getSlot() == e.getRawSlot()) {
	        		 //PLAYERINV
	        		if(e.getCurrentItem().getType() == Material.STAINED_GLASS_PANE) {
	    					e.setCancelled(true);
	    			}
	    			// The arrow only sends a message and closes the menu; no further page exists.
	    			if((e.getCurrentItem().getType() == Material.ARROW) && e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§cNächste Seite")){
	    				e.setCancelled(true);
	    				clicker.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix)+"Die nächste Seite ist noch in Arbeit.");
	    				clicker.closeInventory();
	    			}
	    	        
		    		String InvName = this.config.getString("Config.PlayersInv.Name");
	    	        // The players menu is recognised by its translated configured name, compared
	    	        // case-insensitively.
	    	        if (e.getClickedInventory().getName().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', InvName))) {
	    	            if (e.getCurrentItem() == null && !e.getCurrentItem().hasItemMeta()) {
	    	                return;
	    	            }
	    	            if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta()) {
	    	            	e.setCancelled(true);
		    	        // Goes back through onCommand; for example, a head named "Bob" runs
		    	        // "manage Bob", which opens that player's manage menu.
		    	        clicker.performCommand("manage "+e.getCurrentItem().getItemMeta().getDisplayName());
	    	            }
	    	        }	
	    	     //ARMORINV
	    	     if(e.getCurrentItem().getType() == Material.BARRIER){
	    	     if(e.getClickedInventory().getTitle().contains("§9Rüstung")){}else{
	    		  e.setCancelled(true);
	    	      clicker.closeInventory();
	    	     }
	    	     // Closes the armor view when its close button is clicked.
	    	     if("§cSchließen".equals(e.getCurrentItem().getItemMeta().getDisplayName())){
	    	      clicker.closeInventory();
	    	     }
	    	     }
	    	     // Everything below applies only to the manage menu whose title equals the
	    	     // clicker's stored target.
	    	     if(!e.getClickedInventory().getTitle().equals(target)) { return; }
	    	     //TELEPORT
	    	     if(e.getCurrentItem().getType() == Material.ENDER_PEARL) {
	    	    	e.setCancelled(true);
	    	       // Teleports the clicker to the target; the dispatched command runs under the
	    	       // clicker's permissions.
	    	       Bukkit.dispatchCommand(clicker, "tp "+clicker.getName()+" "+target);
	    	     }
	    	     if(e.getCurrentItem().getType() == Material.CHEST){
		    	     if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§cInventar öffnen")){
		    	      e.setCancelled(true);
		    	      // If the target has gone offline, the click is still cancelled, but nothing
		    	      // opens.
		    	      Player spieler = Bukkit.getPlayerExact( target );
		    	      if(spieler != null) clicker.openInventory(spieler.getInventory());
		    	     }
	    	     }	    	       
	    	       if(e.getCurrentItem().getType() == Material.EYE_OF_ENDER) {
	    	    	   e.setCancelled(true);
	    	           // Reverse of the pearl action: brings the target to the clicker.
	    	           Bukkit.dispatchCommand(clicker, "tp "+target+" "+clicker.getName()+"");
	    	           clicker.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix)+"Du hast §a"+target+"§7 zu dir teleportiert.");
	    	           clicker.closeInventory();
	    	       }
	    	       if(e.getCurrentItem().getType() == Material.DIAMOND_SWORD) {
	    	    	   e.setCancelled(true);
	    	           Bukkit.dispatchCommand(clicker, "kill "+target+"");
	    	           clicker.closeInventory();
	    	       }
	    	       if(e.getCurrentItem().getType() == Material.EMPTY_MAP) {
	    	    	   e.setCancelled(true);
	    	           Bukkit.dispatchCommand(clicker, "mute "+target+"");
	    	           clicker.closeInventory();
	    	       }
	    	       if(e.getCurrentItem().getType() == Material.TNT) {
	    	          // Banning needs the separate ban permission in addition to the use or admin
	    	          // permission that got the click this far.
	    	          if(clicker.hasPermission(this.config.getString("Config.ManageInv.BanPermission"))){
	    	          e.setCancelled(true);
	    	          String BanReason = this.config.getString("Config.ManageInv.BanReason");
		    	      Bukkit.dispatchCommand(clicker, "ban "+target+" "+ChatColor.translateAlternateColorCodes('&', BanReason));
		    	      clicker.closeInventory();
	    	          }else{
	    	          if(!clicker.hasPermission(this.config.getString("Config.ManageInv.BanPermission"))){
		    	      clicker.closeInventory();
		    	      String noperms = this.config.getString("Config.ManageInv.NoPermissionMessage");
		    	      clicker.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix)+ChatColor.translateAlternateColorCodes('&', noperms));
		    	          }
	    	          }
	    	       }
	    	       if(e.getCurrentItem().getType() == Material.IRON_CHESTPLATE){
	    	        e.setCancelled(true);
	    	        // The manage menu's title is the target's name, so this runs "armor <name>"
	    	        // through onCommand and opens the hopper armor view.
	    	        Bukkit.dispatchCommand(clicker, "armor "+e.getClickedInventory().getTitle());
	    	       }     
	        }
		}
		
	}
	

	
}
