package org.bukkit.event;

/**
 * Stand-in for the Bukkit API (stubs/): the order handlers are called in, LOWEST first.
 */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
