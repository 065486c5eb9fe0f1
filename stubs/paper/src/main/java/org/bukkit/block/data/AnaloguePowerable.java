// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.block.data;

/** A block with a power level from 0 to 15, such as redstone wire. */
public interface AnaloguePowerable extends BlockData {
    int getPower();
}
