// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package com.destroystokyo.paper.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.BlockEvent;

/** Paper only: the game destroys a block (it lost its support, an explosion, ...). */
public class BlockDestroyEvent extends BlockEvent implements Cancellable {
    public BlockDestroyEvent(Block block) {
        super(block);
    }
}
