// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.block.data;

import org.bukkit.Material;

/** The state of a block: its type and, by sub-interface, its properties. */
public interface BlockData {
    Material getMaterial();
}
