package net.weldedor;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Starts the tripwire listener, and on Paper the listener that protects hooks and string from
 * BlockDestroyEvent; disabling stops the listener's task and clears its state.
 */
public final class WeldeDorPlugin extends JavaPlugin {

    private TripwireEventListener listener;

    @Override
    public void onEnable() {
        listener = new TripwireEventListener(this);
        Bukkit.getPluginManager().registerEvents(listener, this);
        try {
            Class.forName("com.destroystokyo.paper.event.block.BlockDestroyEvent");
            Bukkit.getPluginManager().registerEvents(new PaperBlockDestroyListener(listener), this);
        } catch (ClassNotFoundException e) {
            // Not Paper: the listener keeps hooks on doors in place through physics instead.
        }
    }

    @Override
    public void onDisable() {
        listener.shutdown();
    }
}
