// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.plugin.java;

import org.bukkit.plugin.Plugin;

/** Base of a plug-in's main class, named by {@code main} in its plugin.yml. */
public abstract class JavaPlugin implements Plugin {
    private boolean enabled;

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** Called by the server: enabling runs onEnable, disabling runs onDisable. */
    public final void setEnabled(boolean enable) {
        if (enabled != enable) {
            enabled = enable;
            if (enable) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }
}
