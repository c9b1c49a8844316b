package org.bukkit;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the game server (stubs/): its worlds, online players, plug-in manager and
 * scheduler, and the server's own part: making worlds, loading the plug-in that plugin.yml names,
 * letting players join and running typed commands.
 */
public class Server {

    private final File folder;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private JavaPlugin plugin;

    /**
     * @param folder is the server folder; plug-ins keep their files in its plugins/ folder.
     */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players);
    }

    public Player getPlayer(String name) {
        for (Player p : players) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /**
     * Makes a world, loads its spawn chunks -1..1 x -1..1, then fires WorldLoadEvent. A world of
     * that name that is already loaded is returned as it is.
     */
    public World createWorld(String name) {
        if (worlds.containsKey(name)) {
            return worlds.get(name);
        }
        World w = new World(name);
        worlds.put(name, w);
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                w.getChunkAt(x, z);
            }
        }
        pluginManager.callEvent(new WorldLoadEvent(w));
        return w;
    }

    /**
     * Loads the plug-in that plugin.yml on the class path names, then enables it.
     */
    public JavaPlugin loadPlugin() throws ReflectiveOperationException {
        YamlConfiguration description = YamlConfiguration.loadConfiguration(
                new InputStreamReader(Server.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8));
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getString("name")));
        plugin.onLoad();
        plugin.setEnabled(true);
        return plugin;
    }

    /**
     * The player comes online with their feet at the location.
     */
    public Player join(String name, Location location) {
        Player p = new Player(name, location);
        players.add(p);
        return p;
    }

    /**
     * Runs a command line typed by the sender, without its slash.
     */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = plugin == null ? null : plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
