// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.event.block;

/** How a player interacts with a block: PHYSICAL is stepping on it. */
public enum Action {
    RIGHT_CLICK_BLOCK,
    PHYSICAL
}
