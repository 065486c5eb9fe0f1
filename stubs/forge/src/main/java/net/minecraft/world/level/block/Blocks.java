// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

/** The single instance of each block. */
public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block IRON_DOOR = new Block("iron_door");
    public static final Block OAK_STAIRS = new StairBlock("oak_stairs");
    public static final Block WATER = new LiquidBlock("water", Fluids.WATER);
    public static final Block TRIPWIRE = new TripWireBlock("tripwire");
    public static final Block TRIPWIRE_HOOK = new TripWireHookBlock("tripwire_hook");
    /**
     * No properties here, unlike the game's redstone wire, torch, repeater and comparator, which
     * have their own states.
     */
    public static final Block REDSTONE_WIRE = new Block("redstone_wire");
    public static final Block REDSTONE_TORCH = new Block("redstone_torch");
    public static final Block REPEATER = new Block("repeater");
    public static final Block COMPARATOR = new Block("comparator");

    private Blocks() {
    }
}
