// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/** An entity standing at a position, with a box of its width and height. */
public abstract class Entity {
    private final double width;
    private final double height;
    private double x;
    private double y;
    private double z;

    protected Entity(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public AABB getBoundingBox() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }
}
