// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraft.world.level.material;

/** A kind of fluid, such as water. */
public class Fluid {
}
