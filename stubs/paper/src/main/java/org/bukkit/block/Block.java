// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

import standin.paper.Data;

/** A view of one position in a world; its type and data are read from the world each time. */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return getBlockData().getMaterial();
    }

    /** Sets the type with its default data. */
    public void setType(Material type) {
        world.setData(x, y, z, Data.of(type));
    }

    /** The block's live data: setters on it change the block. */
    public BlockData getBlockData() {
        return world.dataAt(x, y, z);
    }

    public Block getRelative(BlockFace face) {
        return getRelative(face, 1);
    }

    public Block getRelative(BlockFace face, int distance) {
        return world.getBlockAt(x + face.getModX() * distance, y + face.getModY() * distance,
                z + face.getModZ() * distance);
    }

    public boolean isEmpty() {
        return getType() == Material.AIR;
    }

    public int getBlockPower() {
        return world.powerAt(x, y, z);
    }

    public boolean isBlockPowered() {
        return getBlockPower() > 0;
    }

    /** Powered itself, or next to a position that receives power. */
    public boolean isBlockIndirectlyPowered() {
        for (BlockFace face : BlockFace.values()) {
            if (getRelative(face).getBlockPower() > 0) {
                return true;
            }
        }
        return isBlockPowered();
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Block block && block.world == world && block.x == x && block.y == y
                && block.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getUID(), x, y, z);
    }
}
