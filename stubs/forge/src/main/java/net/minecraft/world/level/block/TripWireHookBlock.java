// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

/** A hook faces away from its support; FACING takes only the four horizontal directions. */
public class TripWireHookBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing",
            List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    public static final Property<Boolean> POWERED = Property.bool("powered");
    public static final Property<Boolean> ATTACHED = Property.bool("attached");

    public TripWireHookBlock(String name) {
        super(name, FACING, POWERED, ATTACHED);
    }
}
