// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.plugin;

/** A plug-in loaded by the server. */
public interface Plugin {
}
