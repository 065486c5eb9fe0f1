// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.block.data;

public interface Lightable extends BlockData {
    boolean isLit();

    void setLit(boolean lit);
}
