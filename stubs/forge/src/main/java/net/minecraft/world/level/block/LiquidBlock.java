// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;

/** A fluid block; LEVEL 0 is a source, higher levels flow. */
public class LiquidBlock extends Block {
    public static final Property<Integer> LEVEL = new Property<>("level", levels());

    private final Fluid fluid;

    public LiquidBlock(String name, Fluid fluid) {
        super(name, LEVEL);
        this.fluid = fluid;
    }

    public Fluid getFluid() {
        return fluid;
    }

    private static List<Integer> levels() {
        List<Integer> levels = new ArrayList<>();
        for (int level = 0; level <= 15; level++) {
            levels.add(level);
        }
        return levels;
    }
}
