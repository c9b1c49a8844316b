/*
 * Hides players from one another when no clear line of sight joins their eye positions, and shows
 * them again once it clears. The check runs on every move in worlds listed in userworlds. A
 * command hides named players from everyone: autoHider repeats the hiding every 200 ticks while
 * the player is online, and the name goes into fullyHide so movement never shows that player
 * again. fullyHide is shared by the command path and the move path.
 */
package PelmeZa;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

public class PlayerListener implements Listener, CommandExecutor {
    // <editor-fold defaultstate="collapsed" desc="Other">

    public final Integer[] transList;
    public final Integer[] halflist;
    public final Integer maxdistanse;
    /**
     * Names are stored lowercase and are only ever added to here.
     */
    private final List<String> fullyHide = new ArrayList<String>();
    private final org.bukkit.plugin.Plugin plugin;
    private final List<String> userworlds;

    public PlayerListener(ArrayList<String> userworlds, Integer[] transList, Integer[] halflist, int maxdistanse, org.bukkit.plugin.Plugin plugin) {

        this.userworlds = userworlds;
        this.transList = transList;
        this.halflist = halflist;
        this.maxdistanse = maxdistanse;
        this.plugin = plugin;
    }

    private boolean containH(int i) {

        for (int j : halflist) {

            if (j == i) return true;
        }

        return false;
    }

    private boolean containT(int i) {

        for (Integer j : transList) {

            if (j == i) return true;
        }

        return false;
    }
    // </editor-fold>

    private void initHide(final Player p) {

        Player[] players = Bukkit.getServer().getOnlinePlayers().toArray(new Player[0]);

        l1:
        for (Player i : players) {

            // Skips the mover itself, players with pelmeza.see, and players in another world.
            if (i.equals(p) || i.hasPermission("pelmeza.see") || !i.getWorld().equals(p.getWorld())) continue;

            // The distance is floored to whole blocks, e.g. 7.9 gives 7.
            final int d = distance(p.getEyeLocation(), i.getEyeLocation());

            if (d <= maxdistanse) {


                // Each step moves half a block toward the other player, so a distance of 6 is
                // sampled 12 times.
                final Vector v1 = getVector(p.getEyeLocation(), i.getEyeLocation());
                Location l1 = p.getEyeLocation();

                // Measured from straight down: 0 means looking down, 90 level and 180 up.
                final int a1 = angle(v1);

                // Step along the line of sight; a solid block in the way hides both players from each other.
                for (float j = 0; j < d; j += 0.5) {

                    // A block blocks the view unless it is air, is listed in transList, or is in
                    // halflist while the line is within 45 to 135 degrees of vertical, i.e. close
                    // to level.
                    if (l1.getBlock().getTypeId() != 0 && !containT(l1.getBlock().getTypeId()) && !(a1 >= 45 && a1 <= 135 && containH(l1.getBlock().getTypeId()))) {

                        if (!i.hasPermission("pelmeza.see")) i.hidePlayer(p);
                        if (!p.hasPermission("pelmeza.see")) p.hidePlayer(i);

                        continue l1;
                    }

                    // Because d is a whole number and j rises by 0.5, only the last step, j = d -
                    // 0.5, passes this test. Reaching it unblocked shows each player to the other,
                    // unless that player is fully hidden.
                    if (j >= d - 0.7) {

                        if (!fullyHide.contains(p.getName().toLowerCase()) && !i.canSee(p)) i.showPlayer(p);
                        if (!fullyHide.contains(i.getName().toLowerCase()) && !p.canSee(i)) p.showPlayer(i);
                    }

                    l1 = l1.add(v1);
                }

            } else {

                // Beyond maxdistanse the mover is hidden from i, and i from the mover unless the
                // mover has pelmeza.see.
                i.hidePlayer(p);
                if (!p.hasPermission("pelmeza.see")) p.hidePlayer(i);

            }

        }
    }

    private int angle(Vector v) {

        // Converts radians to degrees (180 / π ≈ 57.2958), truncated to a whole number.
        return (int) (v.angle(new Vector(0, -1, 0)) * 57.295779513);
    }

    private Vector getVector(Location base, Location n) {

        Vector v = new Vector();

        v.setX(n.getX() - base.getX());
        v.setY(n.getY() - base.getY());
        v.setZ(n.getZ() - base.getZ());

        // Scaled to a length of 0.5 to match the half-block steps in initHide.
        return v.normalize().multiply(0.5);
    }

    private int distance(Location a, Location b) {

        return (int) Math.floor(Math.sqrt((a.getX() - b.getX()) * (a.getX() - b.getX()) + (a.getY() - b.getY()) * (a.getY() - b.getY()) + (a.getZ() - b.getZ()) * (a.getZ() - b.getZ())));
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {

        // Players in fullyHide skip the line-of-sight check, so moving never reveals them, and
        // worlds not in userworlds are left alone.
        if (!fullyHide.contains(e.getPlayer().getName().toLowerCase()) && userworlds.contains(e.getPlayer().getWorld().getName())) {

            initHide(e.getPlayer());
        }
    }

// <editor-fold defaultstate="collapsed" desc="Other">

    public static void autoHider(final Player p, final org.bukkit.plugin.Plugin l) {

        // The loop ends once the player is gone or offline, since no further task is scheduled.
        if (p == null || !p.isOnline()) return;

        Player[] players = Bukkit.getServer().getOnlinePlayers().toArray(new Player[0]);

        for (Player i : players) {

            // Repeating this every 200 ticks (ten seconds) also hides the player from people who
            // joined after the last run.
            if (!i.hasPermission("pelmeza.see")) i.hidePlayer(p);
        }

        Bukkit.getScheduler().scheduleSyncDelayedTask(l, new Runnable() {

            @Override
            public void run() {

                autoHider(p, l);
            }
        }, 200L);
    }

    private void hidePlayers(CommandSender p, String[] s) {

        if (s == null || s.length < 1) {

            p.sendMessage(ChatColor.RED + "[PelmeZa]: Can't find any player!");
            return;
        }

        Player player;
        for (String i : s) {

            player = Bukkit.getServer().getPlayer(i);

            if (player == null || !player.isOnline()) {

                p.sendMessage(ChatColor.RED + "[PelmeZa]: Player " + i + " can't be hidden.");

                continue;
            }

            autoHider(player, plugin);
            // Running the command again adds the name again and starts a further autoHider loop.
            fullyHide.add(player.getName().toLowerCase());

            p.sendMessage(ChatColor.DARK_GREEN + "[PelmeZa]:" + ChatColor.AQUA + " Player " + i + " is hidden from all.");
        }

    }

    public boolean onCommand(CommandSender cs, Command cmnd, String string, String[] strings) {

        if (strings == null || strings.length < 1) {

            // Without arguments the sender hides itself; a sender that is not an online player
            // gets the failure message.
            hidePlayers(cs, new String[]{cs.getName()});
        } else {

            hidePlayers(cs, strings);
        }

        return true;
    }
    // </editor-fold >    
}
