// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.block.data;

/** A block with a top and a bottom half, such as a door. */
public interface Bisected extends BlockData {
    enum Half {
        TOP,
        BOTTOM
    }

    Half getHalf();

    void setHalf(Half half);
}
