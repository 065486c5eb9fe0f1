// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** A dropped item; its pickup delay counts down one per tick. */
public class Item extends Entity {
    private final ItemStack stack;
    private int pickupDelay = 10;

    public Item(Location location, ItemStack stack) {
        super(location, 0.25, 0.25);
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public int getPickupDelay() {
        return pickupDelay;
    }

    public void setPickupDelay(int delay) {
        this.pickupDelay = delay;
    }
}
