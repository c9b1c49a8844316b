package PelmeZa;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in (stubs/) for the old statistics client, whose server is gone: it sends nothing.
 */
public class Metrics {

    private final JavaPlugin plugin;

    public Metrics(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean start() {
        plugin.getLogger().info("Statistics are not sent: their server is gone.");
        return true;
    }
}
