// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.block.data;

public interface Openable extends BlockData {
    boolean isOpen();

    void setOpen(boolean open);
}
