// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Runs plug-in tasks on server ticks. */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /** Runs the task once, on the next tick. */
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(new BukkitTask(plugin, task, currentTick + 1, 0));
    }

    /** Runs the task after the delay (at least one tick), then every period ticks. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(new BukkitTask(plugin, task, currentTick + Math.max(1, delay), Math.max(1, period)));
    }

    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(task -> task.getOwner() == plugin).forEach(BukkitTask::cancel);
    }

    /** Server side: advances one tick and runs what is due; tasks added meanwhile wait a tick. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            task.runIfDue(currentTick);
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }

    private BukkitTask schedule(BukkitTask task) {
        tasks.add(task);
        return task;
    }
}
