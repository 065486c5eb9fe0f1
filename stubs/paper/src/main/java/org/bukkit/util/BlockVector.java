// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.util;

/** A vector of whole block coordinates, used as a map key. */
public class BlockVector extends Vector {
    public BlockVector(int x, int y, int z) {
        super(x, y, z);
    }
}
