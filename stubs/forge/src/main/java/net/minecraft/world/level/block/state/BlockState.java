// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/** An immutable block with a value for each of its properties. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() {
        return block;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property.getName() + " of " + block);
        }
        return (T) values.get(property);
    }

    /** A copy with the value changed; a property the block lacks, or a value it forbids, throws. */
    public <T, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property) || !property.allows(value)) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " to "
                    + value + " on " + block);
        }
        Map<Property<?>, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    /** Stone, the iron door and stairs; air, water, string, hooks and redstone parts are not solid. */
    public boolean isSolid() {
        return block == Blocks.STONE || block == Blocks.IRON_DOOR || block instanceof StairBlock;
    }

    public FluidState getFluidState() {
        if (block instanceof LiquidBlock liquid) {
            return new FluidState(liquid.getFluid(), getValue(LiquidBlock.LEVEL) == 0);
        }
        return FluidState.EMPTY;
    }

    /** Equal block and values make the same state, as the game keeps one instance per state. */
    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState state && state.block == block && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block + values.toString();
    }
}
