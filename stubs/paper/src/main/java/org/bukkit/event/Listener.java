// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.event;

/** Marks a class whose {@link EventHandler} methods receive events. */
public interface Listener {
}
