// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.event;

/** An event whose outcome a handler can veto; the host then does not carry it out. */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
