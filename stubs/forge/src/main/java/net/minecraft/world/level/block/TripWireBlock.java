// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;

/** String; POWERED while something stands in it. */
public class TripWireBlock extends Block {
    public static final Property<Boolean> POWERED = Property.bool("powered");

    public TripWireBlock(String name) {
        super(name, POWERED);
    }
}
