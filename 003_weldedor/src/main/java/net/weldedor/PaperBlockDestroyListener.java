/*
 * Cancels Paper block-destroy events for tripwire hooks and string that the parent listener marks
 * as protected, then reports each hook that is still destroyed back to that parent.
 */
package net.weldedor;

import com.destroystokyo.paper.event.block.BlockDestroyEvent;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public final class PaperBlockDestroyListener implements Listener {

	private final TripwireEventListener parent;

	public PaperBlockDestroyListener(TripwireEventListener parent) {
		this.parent = parent;
	}

	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
	public void onBlockDestroy(BlockDestroyEvent event) {
		Block block = event.getBlock();
		if (block.getType() == Material.TRIPWIRE_HOOK && parent.shouldProtectHook(block)) {
			event.setCancelled(true);
			return;
		}
		if (block.getType() == Material.TRIPWIRE && parent.shouldProtectTripwire(block)) {
			event.setCancelled(true);
		}
	}

	/**
	 * MONITOR runs after the HIGHEST handler, and ignoreCancelled skips events cancelled there, so
	 * handleHookDestroyed only sees hooks that really break.
	 */
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	public void onBlockDestroyMonitor(BlockDestroyEvent event) {
		Block block = event.getBlock();
		if (block.getType() != Material.TRIPWIRE_HOOK) {
			return;
		}
		parent.handleHookDestroyed(block);
	}
}
