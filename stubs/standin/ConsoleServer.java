package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in (stubs/) for the game server's console: it makes world "world" and loads its spawn
 * chunks, loads and enables the plug-in as a server does after its worlds, ticks 20 times a
 * second, and runs each typed line on the main thread between ticks.
 */
public final class ConsoleServer {

    private ConsoleServer() {
    }

    /**
     * Starts a server in the folder: world "world" first, then the plug-in.
     */
    public static JavaPlugin start(File folder) throws ReflectiveOperationException {
        Server server = new Server(folder);
        server.createWorld("world");
        return server.loadPlugin();
    }

    /**
     * @param args the server folder, "server" by default.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        System.setErr(System.out);
        JavaPlugin plugin = start(new File(args.length > 0 ? args[0] : "server"));
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long next = System.currentTimeMillis() + 50;
            plugin.getServer().getScheduler().tick();
            for (String typed = lines.poll(); typed != null; typed = lines.poll()) {
                String line = typed.trim();
                if (line.equals("stop")) {
                    plugin.getServer().getPluginManager().disablePlugin(plugin);
                    return;
                }
                try {
                    if (!line.isEmpty()) {
                        run(plugin.getServer(), line);
                    }
                } catch (IllegalArgumentException | IndexOutOfBoundsException ex) {
                    System.out.println("Bad line: " + line + " (" + ex.getMessage() + ")");
                } catch (RuntimeException ex) {
                    ex.printStackTrace(System.out);
                }
            }
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }

    /**
     * Runs one console line: a server command below, or a plug-in command.
     */
    public static void run(Server server, String line) {
        String[] w = line.split(" +");
        switch (w[0]) {
            case "join":
                server.join(w[1], new Location(server.getWorld("world"), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
                System.out.println(w[1] + " joined");
                break;
            case "op":
                player(server, w[1]).setOp(true);
                System.out.println(w[1] + " is an op");
                break;
            case "move": {
                Player p = player(server, w[1]);
                p.teleport(new Location(p.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
                // The player is teleported first, and only then is PlayerMoveEvent fired with the
                // player alone, so a listener can neither cancel the step nor read its from and to
                // locations; on a real Bukkit server that event carries both locations and is
                // fired before the move takes effect.
                server.getPluginManager().callEvent(new PlayerMoveEvent(p));
                break;
            }
            case "break": {
                Player p = player(server, w[1]);
                Block b = block(p.getWorld(), w);
                BlockBreakEvent e = new BlockBreakEvent(b, p);
                server.getPluginManager().callEvent(e);
                if (!e.isCancelled()) {
                    b.setType(Material.AIR);
                }
                break;
            }
            case "click": {
                Player p = player(server, w[1]);
                server.getPluginManager().callEvent(new PlayerInteractEvent(p, block(p.getWorld(), w)));
                break;
            }
            case "as":
                server.dispatchCommand(player(server, w[1]), line.split(" +", 3)[2]);
                break;
            case "block":
                System.out.println(name(block(world(server, w[1]), w)));
                break;
            case "count": {
                Chunk c = world(server, w[1]).getChunkAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                Map<String, Integer> counts = new TreeMap<>();
                for (int i = 0; i < 16 * 256 * 16; i++) {
                    counts.merge(name(c.getBlock(i & 15, i >> 8, i >> 4 & 15)), 1, Integer::sum);
                }
                System.out.println(counts);
                break;
            }
            case "sees":
                System.out.println(w[1] + (player(server, w[1]).canSee(player(server, w[2])) ? " sees " : " does not see ") + w[2]);
                break;
            case "loadworld":
                server.createWorld(w[1]);
                System.out.println("World " + w[1] + " loaded");
                break;
            default:
                server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    private static Player player(Server server, String name) {
        Player p = server.getPlayer(name);
        if (p == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return p;
    }

    private static World world(Server server, String name) {
        World world = server.getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("no world " + name);
        }
        return world;
    }

    /**
     * The block at the coordinates in words 2, 3 and 4.
     */
    private static Block block(World world, String[] w) {
        return world.getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
    }

    private static String name(Block b) {
        return b.getType() == null ? "id " + b.getTypeId() : b.getType().name();
    }
}
