// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Powerable;

/** A hook faces away from the block it is mounted on. */
public interface TripwireHook extends Directional, Powerable {
}
