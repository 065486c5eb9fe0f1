// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraft.world.level.block;

public class StairBlock extends Block {
    public StairBlock(String name) {
        super(name);
    }
}
