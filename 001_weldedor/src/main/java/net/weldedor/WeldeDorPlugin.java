package net.weldedor;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Starts the tripwire listener, purges stale cooldowns every 600 ticks, and clears all state on
 * disable.
 */
public final class WeldeDorPlugin extends JavaPlugin {

    private TripwireEventListener listener;

    @Override
    public void onEnable() {
        listener = new TripwireEventListener(this);
        Bukkit.getPluginManager().registerEvents(listener, this);
        Bukkit.getScheduler().runTaskTimer(this, listener::cleanup, 600L, 600L);
    }

    @Override
    public void onDisable() {
        listener.shutdown();
    }
}
