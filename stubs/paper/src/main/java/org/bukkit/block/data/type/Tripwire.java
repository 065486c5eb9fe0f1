// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Powerable;

/** String: powered while something stands in it. */
public interface Tripwire extends Powerable {
}
