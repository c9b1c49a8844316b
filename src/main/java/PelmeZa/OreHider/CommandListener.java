/*
 * Turns three player or console commands into calls on one shared OreModule. lhchunk searches a
 * single chunk, lhworld reloads a world's chunks in full or hollow mode, and lhtools runs reverse,
 * load, save and clear on the module's loader, either for all worlds or for one named world.
 * Returning true tells Bukkit the command was handled. Returning false makes Bukkit print the
 * command's usage text. Each lhtools subcommand checks its own permission node before doing
 * anything.
 */
package PelmeZa.OreHider;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The listener of commands.
 *
 * 
 */
public class CommandListener implements CommandExecutor {

    /**
     * Every command acts on this module or its loader, so the state the commands change lives
     * there and not in this class.
     */
    private final OreModule module;

    public CommandListener(OreModule module) {
        this.module = module;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // getName() is the registered command name, not the typed label, so any alias reaches the
        // same branch.
        if ("lhchunk".equals(command.getName())) {
            // Both lhchunk forms take the world from the sender. A console sender gets a message
            // and true, so no usage text is shown.
            if (!(sender instanceof Player)) {
                sender.sendMessage("[PelmeZa]: Only by player!");
                return true;
            }
            // With no arguments, the chunk the player is standing in is searched.
            if (args == null || args.length < 1) {
                module.searchForOre(((Player) sender).getWorld().getChunkAt(((Player) sender).getLocation()));
                return true;
            }
            // Two integers of up to nine digits are chunk coordinates, not block coordinates. Any
            // other arguments fall through to false.
            if (args.length == 2 && args[0].matches("(-)?[0-9]{1,9}") && args[1].matches("(-)?[0-9]{1,9}")) {
                // A sign plus at most nine digits always fits in an int (999,999,999 <
                // 2,147,483,647), so parseInt cannot throw here.
                int x = Integer.parseInt(args[0]);
                int z = Integer.parseInt(args[1]);
                module.searchForOre(((Player) sender).getWorld().getChunkAt(x, z));
                return true;
            }
            
        } else if ("lhworld".equals(command.getName())) {
            // The first argument must be a mode. With none, false makes Bukkit show the usage.
            if (args == null || args.length < 1) {
                return false;
            }
            if (!"full".equalsIgnoreCase(args[0]) && !"hollow".equalsIgnoreCase(args[0])) {
                return false;
            }
            
            // The mode is case-insensitive: "FULL" gives full=true, and "Hollow" gives false.
            boolean full = "full".equalsIgnoreCase(args[0]);
            if (args.length == 1) {
                // With no world name, a console sender passes null and a player passes the name of
                // their own world.
                if (!(sender instanceof Player)) module.reloadWorldChunks(null, full);
                else module.reloadWorldChunks(((Player) sender).getWorld().getName(), full);
                return true;
                
            } else if (args.length == 2) {
                // The name must match an entry in worldsNames exactly. An unknown name gets the
                // error message and then reaches the final return false, so the usage is shown
                // too. Three or more arguments also end there.
                if (this.module.worldsNames.contains(args[1])) {
                    module.reloadWorldChunks(args[1], full);
                    return true;
                } else sender.sendMessage(ChatColor.RED + "[PelmeZa]: Wrong world!");
            }
            
        } else if ("lhtools".equals(command.getName())) {
            if (args == null || args.length < 1) {
                return false;
            }
            // Subcommand names match case-insensitively. A sender without permission gets true, so
            // they see only the permission message and not the usage.
            if (args[0].equalsIgnoreCase("reverse")) {                          // reverse
                if (!this.testPermissions(sender, "pelmeza.tools.reverse")) {
                    return true;
                }
                if (args.length == 1) {
                    // With no world name, every world held as a key in the module's worlds map is
                    // processed, and the sender is passed along.
                    for (World w : this.module.worlds.keySet()) {
                        this.module.loader.reviveChunks(w, sender);
                    }
                } else if (args.length == 2) {
                    this.module.loader.reviveChunks(Bukkit.getWorld(args[1]), sender);
                }
                
            } else if (args[0].equalsIgnoreCase("load")) {                      // load
                if (!this.testPermissions(sender, "pelmeza.tools.load")) {
                    return true;
                }
                if (args.length == 1) {
                    this.module.loader.loadDb();
                } else if (args.length == 2) {
                    this.module.loader.loadWorldDb(args[1]);
                }
                sender.sendMessage(ChatColor.GREEN + "[PelmeZa]: Load complete.");
                
            } else if (args[0].equalsIgnoreCase("save")) {                      // save
                if (!this.testPermissions(sender, "pelmeza.tools.save")) {
                    return true;
                }
                if (args.length == 1) {
                    this.module.loader.saveDb();
                } else if (args.length == 2) {
                    this.module.loader.saveWorldDb(args[1]);
                }
                sender.sendMessage(ChatColor.GREEN + "[PelmeZa]: Save complete.");
                
            } else if (args[0].equalsIgnoreCase("clear")) {                     // clear
                if (!this.testPermissions(sender, "pelmeza.tools.clear")) {
                    return true;
                }
                if (args.length == 1) {
                    this.module.loader.clearAllSectors();
                } else if (args.length == 2) {
                    this.module.loader.clearWorldSectors(Bukkit.getWorld(args[1]));
                }
                sender.sendMessage(ChatColor.LIGHT_PURPLE + "[PelmeZa]: Clear complete.");
                
            } else {
                // An unknown subcommand returns false so the usage is printed.
                return false;
            }
            return true;
        }
        // Reached for unmatched command names and for lhchunk or lhworld arguments that fit none
        // of the accepted forms.
        return false;
    }
    
    /**
     * Returns true when the sender holds the node. Otherwise it tells the sender and returns
     * false, and the callers then stop with true.
     */
    private boolean testPermissions(CommandSender sender, String perm){
        if (sender.hasPermission(perm)) {
            return true;
        }
        sender.sendMessage("[PelmeZa]: Not enough permissions.");
        return false;
    }
}
