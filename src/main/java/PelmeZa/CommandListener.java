/*
 * Routes three commands to the ore-hiding manager reached through plugin.om: lhchunk rescans one
 * chunk, lhworld rescans the loaded chunks of ore worlds, and lhtools runs revive, load, save and
 * clear operations on its loader. Returning false from onCommand makes Bukkit show the command's
 * usage text. Returning true means the command was handled, even when a message about bad input
 * was already sent. Only the lhtools subcommands check permissions, through testPermissions.
 */
package PelmeZa;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandListener implements CommandExecutor {

    // <editor-fold defaultstate="collapsed" desc="Other">    
    private final Plugin plugin;

    public CommandListener(Plugin plugin) {

        this.plugin = plugin;
    }
    // </editor-fold>

    public boolean onCommand(CommandSender cs, Command cmnd, String label, String[] ss) {

        if ("lhchunk".equals(cmnd.getName())) {

            // The chunk is taken from the sender's own world, so only a player can use this
            // command.
            if (!(cs instanceof Player)) {

                cs.sendMessage("[PelmeZa]: Only by player!");

                return true;
            }

            // With no arguments the chunk under the player is rescanned. With exactly two signed
            // integers of up to nine digits, that chunk coordinate pair is used, e.g. "lhchunk -3
            // 7". Any other arguments fall through to return false.
            if (ss == null || ss.length < 1) {

                plugin.om.searchForOre(((Player) cs).getWorld().getChunkAt(((Player) cs).getLocation()));

                return true;
            } else {

                // Nine digits keep Integer.parseInt within range: 999999999 is below 2147483647,
                // so the parse cannot throw.
                if (ss.length == 2 && ss[0].matches("(-)?[0-9]{1,9}") && ss[1].matches("(-)?[0-9]{1,9}")) {

                    int x = Integer.parseInt(ss[0]);
                    int z = Integer.parseInt(ss[1]);

                    plugin.om.searchForOre(((Player) cs).getWorld().getChunkAt(x, z));

                    return true;
                }
            }
        } else if ("lhworld".equals(cmnd.getName())) {

            // lhworld needs a mode word; with none, usage is shown.
            if (ss == null || ss.length < 1) {

                return false;
            }

            if ("full".equalsIgnoreCase(ss[0]) || "hollow".equalsIgnoreCase(ss[0])) {

                // Full mode searches every loaded chunk again, and hollow mode leaves the choice
                // of chunks to reloadWorldChunks.
                boolean full = "full".equalsIgnoreCase(ss[0]);

                if (ss.length == 1) {

                    // From a sender that is not a player, a null world name means every ore world.
                    if (!(cs instanceof Player)) {

                        plugin.om.reloadWorldChunks(null, full);
                    } else {

                        plugin.om.reloadWorldChunks(((Player) cs).getWorld().getName(), full);
                    }

                    return true;
                } else if (ss.length == 2) {

                    // The name must match a listed ore world exactly. After the red message,
                    // control falls to the final return false, so usage is shown as well, and
                    // three or more arguments also end there.
                    if (plugin.om.worldsNames.contains(ss[1])) {

                        plugin.om.reloadWorldChunks(ss[1], full);

                        return true;
                    } else {

                        cs.sendMessage(ChatColor.RED + "[PelmeZa]: Wrong world!");
                    }
                }

            } else {

                return false;
            }

        } else if ("lhtools".equals(cmnd.getName())) {

            if (ss == null || ss.length < 1) {

                return false;
            }

            if (ss[0].equalsIgnoreCase("reverse")) {

                // A denied permission returns true, so only the permission message is shown and
                // not the usage text.
                if (!testPermissions(cs, "pelmeza.tools.reverse")) return true;

                if (ss.length < 2) {

                    // Without a world name, each listed ore world is revived in turn and progress
                    // goes to the sender.
                    for (String s : plugin.om.worldsNames) {

                        plugin.om.loader.reviveChunks(plugin.getServer().getWorld(s), cs);
                    }
                } else if (ss.length == 2) {

                    // The name is passed to getWorld without checking worldsNames.
                    plugin.om.loader.reviveChunks(plugin.getServer().getWorld(ss[1]), cs);
                }

            } else if (ss[0].equalsIgnoreCase("load")) {

                if (!testPermissions(cs, "pelmeza.tools.load")) return true;

                // With three or more arguments neither branch runs, yet the completion message is
                // still sent. The same holds for save and clear.
                if (ss.length < 2) {

                    plugin.om.loader.loadDb();

                } else if (ss.length == 2) {

                    plugin.om.loader.loadWorldDb(ss[1]);

                }

                cs.sendMessage(ChatColor.GREEN + "[PelmeZa]: Load complete.");

            } else if (ss[0].equalsIgnoreCase("save")) {

                if (!testPermissions(cs, "pelmeza.tools.save")) return true;

                if (ss.length < 2) {

                    plugin.om.loader.saveDb();

                } else if (ss.length == 2) {

                    plugin.om.loader.saveWorldDb(ss[1]);

                }

                cs.sendMessage(ChatColor.GREEN + "[PelmeZa]: Save complete.");

            } else {

                // Any subcommand other than reverse, load, save or clear returns false so usage is
                // shown.
                if (!ss[0].equalsIgnoreCase("clear")) return false;

                if (!testPermissions(cs, "pelmeza.tools.clear")) return true;

                if (ss.length < 2) {

                    plugin.om.loader.clearAllSectors();

                } else if (ss.length == 2) {

                    plugin.om.loader.clearWorldSectors(plugin.getServer().getWorld(ss[1]));

                }

                cs.sendMessage(ChatColor.LIGHT_PURPLE + "[PelmeZa]: Clear complete.");

            }

            // Each recognised lhtools subcommand counts as handled, whatever arguments follow it.
            return true;
        }

        return false;
    }

    /**
     * Returns true when the sender holds perm. Otherwise it messages the sender and returns false,
     * and every caller then returns true.
     */
    private boolean testPermissions(CommandSender cs, String perm) {

        if (!cs.hasPermission(perm)) {

            cs.sendMessage("[PelmeZa]: Not enough permissions.");

            return false;
        }

        return true;
    }

}
