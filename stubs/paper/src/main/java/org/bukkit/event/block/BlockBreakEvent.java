// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

/** A player breaks a block; it is still there while handlers run. */
public class BlockBreakEvent extends BlockEvent implements Cancellable {
    public BlockBreakEvent(Block block) {
        super(block);
    }
}
