// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

/** An entity with a position, a velocity and a box of its width and height. */
public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final double width;
    private final double height;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);

    protected Entity(Location location, double width, double height) {
        this.location = location;
        this.width = width;
        this.height = height;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public void teleport(Location to) {
        location = to.clone();
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public BoundingBox getBoundingBox() {
        double x = location.getX();
        double y = location.getY();
        double z = location.getZ();
        return new BoundingBox(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }
}
