// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BlockVector;
import org.bukkit.util.BoundingBox;

import standin.paper.Data;

/**
 * A world: blocks by position (air where nothing is set), a redstone power level per position,
 * entities, loaded chunks and a game time that the server's tick advances.
 */
public class World {
    private final UUID uid = UUID.randomUUID();
    private final Map<BlockVector, BlockData> blocks = new HashMap<>();
    private final Map<BlockVector, Integer> power = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<Long> loadedChunks = new HashSet<>();
    private final Random random = new Random();
    private long gameTime;

    public UUID getUID() {
        return uid;
    }

    public long getGameTime() {
        return gameTime;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        return loadedChunks.contains(chunkKey(chunkX, chunkZ));
    }

    public void unloadChunk(int chunkX, int chunkZ) {
        loadedChunks.remove(chunkKey(chunkX, chunkZ));
    }

    public Item dropItem(Location location, ItemStack item) {
        Item dropped = new Item(location.clone(), item);
        entities.add(dropped);
        return dropped;
    }

    /** Drops the item with the game's small random spread around the location. */
    public Item dropItemNaturally(Location location, ItemStack item) {
        Location spread = location.clone().add(random.nextDouble() * 0.5 - 0.25,
                random.nextDouble() * 0.5 - 0.25, random.nextDouble() * 0.5 - 0.25);
        return dropItem(spread, item);
    }

    public <T extends Entity> T addEntity(T entity) {
        entities.add(entity);
        return entity;
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public Collection<Entity> getNearbyEntities(BoundingBox box) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity.getBoundingBox().overlaps(box)) {
                found.add(entity);
            }
        }
        return found;
    }

    /** Sets the redstone power that reaches the block at this position. */
    public void setPower(int x, int y, int z, int level) {
        power.put(new BlockVector(x, y, z), level);
    }

    /** Server side: one game tick for this world. */
    public void tick() {
        gameTime++;
        for (Entity entity : entities) {
            if (entity instanceof Item item && item.getPickupDelay() > 0) {
                item.setPickupDelay(item.getPickupDelay() - 1);
            }
        }
    }

    public BlockData dataAt(int x, int y, int z) {
        BlockData data = blocks.get(new BlockVector(x, y, z));
        return data != null ? data : Data.of(Material.AIR);
    }

    public void setData(int x, int y, int z, BlockData data) {
        BlockVector key = new BlockVector(x, y, z);
        ((Data) data).placeAt(getBlockAt(x, y, z));
        if (data.getMaterial() == Material.AIR) {
            blocks.remove(key);
        } else {
            blocks.put(key, data);
        }
        loadedChunks.add(chunkKey(x >> 4, z >> 4));
    }

    public int powerAt(int x, int y, int z) {
        return power.getOrDefault(new BlockVector(x, y, z), 0);
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);
    }
}
