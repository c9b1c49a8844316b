package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the Bukkit API (stubs/): a task that the scheduler runs on the server's ticks.
 */
public abstract class BukkitRunnable implements Runnable {

    long nextRun;
    long period;
    boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    /**
     * Runs after delay ticks, then every period ticks until cancelled.
     */
    public void runTaskTimer(Plugin plugin, long delay, long period) {
        Bukkit.getScheduler().schedule(this, delay, period);
    }
}
