// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** A kind of block; each exists once (see {@link Blocks}) and is compared by identity. */
public class Block {
    /** The setBlock flags that notify neighbours and send the change to clients. */
    public static final int UPDATE_ALL = 3;

    private final String name;
    private final BlockState defaultState;

    public Block(String name, Property<?>... properties) {
        this.name = name;
        Map<Property<?>, Object> defaults = new HashMap<>();
        for (Property<?> property : properties) {
            defaults.put(property, property.defaultValue());
        }
        this.defaultState = new BlockState(this, defaults);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return name;
    }
}
