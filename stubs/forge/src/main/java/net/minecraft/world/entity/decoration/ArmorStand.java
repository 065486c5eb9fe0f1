// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ArmorStand extends Entity {
    public ArmorStand(Level level, double x, double y, double z) {
        super(0.5, 1.975);
        setPos(x, y, z);
    }
}
