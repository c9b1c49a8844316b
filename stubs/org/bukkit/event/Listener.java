package org.bukkit.event;

/**
 * Stand-in for the Bukkit API (stubs/): a class whose @EventHandler methods receive events.
 */
public interface Listener {
}
