package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the Bukkit API (stubs/): runs delayed and repeating tasks on the server's ticks.
 */
public class BukkitScheduler {

    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private long currentTick;
    private int lastId;

    /**
     * @return the task's number.
     */
    public int scheduleSyncDelayedTask(Plugin plugin, final Runnable task, long delay) {
        schedule(new BukkitRunnable() {
            @Override
            public void run() {
                task.run();
            }
        }, delay, 0);
        return ++lastId;
    }

    void schedule(BukkitRunnable task, long delay, long period) {
        task.nextRun = currentTick + Math.max(1, delay);
        task.period = period;
        tasks.add(task);
    }

    /**
     * One server tick: runs the tasks that are due. A task without a period runs once.
     */
    public void tick() {
        currentTick++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.nextRun <= currentTick) {
                task.run();
                task.nextRun = currentTick + task.period;
                if (task.period <= 0) {
                    task.cancel();
                }
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }
}
