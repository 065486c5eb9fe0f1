// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** A scheduled task: it runs when due until it is cancelled. */
public class BukkitTask {
    private final Plugin owner;
    private final Runnable task;
    private final long period;
    private long nextRun;
    private boolean cancelled;

    BukkitTask(Plugin owner, Runnable task, long nextRun, long period) {
        this.owner = owner;
        this.task = task;
        this.nextRun = nextRun;
        this.period = period;
    }

    public Plugin getOwner() {
        return owner;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Runs the task if it is due at this tick; a one-off task is then done. */
    void runIfDue(long tick) {
        if (cancelled || tick < nextRun) {
            return;
        }
        if (period > 0) {
            nextRun = tick + period;
        } else {
            cancelled = true;
        }
        try {
            task.run();
        } catch (RuntimeException e) {
            System.err.println("Task of " + owner.getClass().getName() + " threw");
            e.printStackTrace();
        }
    }
}
