// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

/** A player placed a block; it already stands in the world. */
public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    public BlockPlaceEvent(Block placed) {
        super(placed);
    }

    public Block getBlockPlaced() {
        return getBlock();
    }
}
