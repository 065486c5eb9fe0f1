// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** A non-player entity trips a block, such as string or a pressure plate. */
public class EntityInteractEvent extends Event implements Cancellable {
    private final Entity entity;
    private final Block block;

    public EntityInteractEvent(Entity entity, Block block) {
        this.entity = entity;
        this.block = block;
    }

    public Entity getEntity() {
        return entity;
    }

    public Block getBlock() {
        return block;
    }
}
