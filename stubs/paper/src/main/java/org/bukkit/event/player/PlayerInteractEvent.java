// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;

/** A player clicks or steps on a block. */
public class PlayerInteractEvent extends Event implements Cancellable {
    private final Action action;
    private final Block clickedBlock;

    public PlayerInteractEvent(Action action, Block clickedBlock) {
        this.action = action;
        this.clickedBlock = clickedBlock;
    }

    public Action getAction() {
        return action;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }
}
