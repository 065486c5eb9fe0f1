/*
 * Keeps per-position memory for tripwire structures, keyed by BlockVector, alongside per-item
 * pickup delays keyed by UUID. It holds a state enum, the last redstone power for edge detection,
 * and tick stamps that drive cooldowns and short activation windows. It also remembers door open
 * states, so that only a change of state stamps a door interaction. Callers pass the current game
 * tick to every timed query. cleanup prunes stamps older than 600 ticks and positions whose chunk
 * is no longer loaded.
 */
package net.weldedor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.util.BlockVector;

public final class TripwireStateTracker {
    
    /**
     * getState reports IDLE for any key that has no entry, so IDLE never needs to be stored.
     */
    public enum StructureState {
        IDLE, ARMED, TRIGGERED
    }
    
    private final Map<BlockVector, StructureState> structureStates = new HashMap<>();
    /**
     * Holds the last power level seen per key, which lets detectRedstoneEdge report only a change
     * from unpowered to powered.
     */
    private final Map<BlockVector, Boolean> redstoneEdgeDetectors = new HashMap<>();
    private final Map<BlockVector, Long> duplicationCooldowns = new HashMap<>();
    private final Map<BlockVector, Long> minecartActivations = new HashMap<>();
    private final Map<UUID, Long> hopperCollectionDelays = new HashMap<>();
    private final Map<BlockVector, Long> doorInteractions = new HashMap<>();
    private final Map<BlockVector, Boolean> doorOpenStates = new HashMap<>();
    
    public void armStructure(BlockVector key) {
        structureStates.put(key, StructureState.ARMED);
        // putIfAbsent keeps any stored power level, so arming an already powered structure does
        // not create a new rising edge.
        redstoneEdgeDetectors.putIfAbsent(key, false);
    }
    
    public StructureState getState(BlockVector key) {
        return structureStates.getOrDefault(key, StructureState.IDLE);
    }

    /**
     * Returns the live map rather than a copy, so changes made through it alter the tracker
     * itself.
     */
    public Map<BlockVector, StructureState> getStructureStates() { return structureStates; }
    
    public void setState(BlockVector key, StructureState state) {
        structureStates.put(key, state);
    }
    
    public boolean detectRedstoneEdge(BlockVector key, boolean currentPowerState) {
        boolean previousState = redstoneEdgeDetectors.getOrDefault(key, false);
        redstoneEdgeDetectors.put(key, currentPowerState);
        // A key with no entry counts as previously unpowered. For example, calls with false, true,
        // true return false, true, false.
        return !previousState && currentPowerState;
    }
    
    public boolean canDuplicate(BlockVector key, long currentTick) {
        Long lastDuplicate = duplicationCooldowns.get(key);
        if (lastDuplicate == null) {
            return true;
        }
        
        long timeSinceLastDupe = currentTick - lastDuplicate;
        // There is a 5-tick cooldown: after a record at tick 100, the check fails at 104 and
        // passes again at 105.
        return timeSinceLastDupe >= 5;
    }
    
    public void recordDuplication(BlockVector key, long currentTick) {
        duplicationCooldowns.put(key, currentTick);
        // Recording a duplication also moves the structure to TRIGGERED, whatever its earlier
        // state.
        structureStates.put(key, StructureState.TRIGGERED);
    }
    
    public void recordMinecartActivation(BlockVector key, long currentTick) {
        minecartActivations.put(key, currentTick);
    }
    
    public boolean hasRecentMinecartActivation(BlockVector key, long currentTick) {
        Long lastActivation = minecartActivations.get(key);
        if (lastActivation == null) {
            return false;
        }
        // The window is inclusive: after an activation at tick 100, this returns true through tick
        // 102 and false from 103.
        return (currentTick - lastActivation) <= 2;
    }
    
    public void recordDoorInteraction(BlockVector doorPos, long currentTick) {
        doorInteractions.put(doorPos, currentTick);
    }
    
    public void checkAndRecordDoorInteraction(BlockVector doorPos, boolean isOpen, long currentTick) {
        Boolean lastOpen = doorOpenStates.get(doorPos);
        // The tick is stamped only on the first sighting or when the open state flips. Repeated
        // calls with the same state keep the earlier stamp, so they do not extend the 10-tick
        // window.
        if (lastOpen == null || lastOpen != isOpen) {
            doorOpenStates.put(doorPos, isOpen);
            doorInteractions.put(doorPos, currentTick);
        }
    }
    
    public Boolean getLastOpenState(BlockVector doorPos) {
        return doorOpenStates.get(doorPos);
    }
    
    public void setLastOpenState(BlockVector doorPos, boolean isOpen) {
        doorOpenStates.put(doorPos, isOpen);
    }
    
    /**
     * Check if there's been recent door interaction around either base position.
     */
    public boolean hasRecentDoorInteraction(BlockVector base1, BlockVector base2, long currentTick) {
        if (hasRecentDoorInteractionInBox(base1, currentTick)) {
            return true;
        }
        return hasRecentDoorInteractionInBox(base2, currentTick);
    }
    
    /**
     * Checks for door interactions recorded in the current tick around either base position.
     */
    public boolean hasCurrentTickDoorInteraction(BlockVector base1, BlockVector base2, long currentTick) {
        if (hasDoorInteractionInTick(base1, currentTick)) {
            return true;
        }
        return hasDoorInteractionInTick(base2, currentTick);
    }
    
    private boolean hasDoorInteractionInTick(BlockVector base, long currentTick) {
        int bx = base.getBlockX();
        int by = base.getBlockY();
        int bz = base.getBlockZ();
        
        /* Check for any doors in same tick */
        for (int x = bx - 2; x <= bx + 2; x++) {
            for (int y = by - 2; y <= by + 2; y++) {
                for (int z = bz - 2; z <= bz + 2; z++) {
                    // A fresh integer-coordinate vector is built for each cell, so a recorded door
                    // is found only if it was stored under an equal BlockVector.
                    BlockVector pos = new BlockVector(x, y, z);
                    Long time = doorInteractions.get(pos);
                    // This matches the exact tick only, unlike the 10-tick window in
                    // hasRecentDoorInteractionInBox. All 125 cells are checked until the first
                    // hit.
                    if (time != null && time == currentTick) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    private boolean hasRecentDoorInteractionInBox(BlockVector base, long currentTick) {
        int bx = base.getBlockX();
        int by = base.getBlockY();
        int bz = base.getBlockZ();
        
        /* 5x5x5 box around the base */
        for (int x = bx - 2; x <= bx + 2; x++) {
            for (int y = by - 2; y <= by + 2; y++) {
                for (int z = bz - 2; z <= bz + 2; z++) {
                    BlockVector pos = new BlockVector(x, y, z);
                    Long time = doorInteractions.get(pos);
                    // The check is inclusive: a door stamped at tick 100 still counts at tick 110
                    // but not at 111.
                    if (time != null && (currentTick - time) <= 10) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    public void recordHopperDelay(UUID itemUuid, long currentTick) {
        hopperCollectionDelays.put(itemUuid, currentTick);
    }
    
    /**
     * The item stays delayed for 20 ticks after it is recorded. For example, with a record at tick
     * 100, it is delayed through tick 119. At tick 120 the entry is removed and the item is free.
     */
    public boolean isHopperPickupDelayed(UUID itemUuid, long currentTick) {
        Long spawnTick = hopperCollectionDelays.get(itemUuid);
        if (spawnTick == null) {
            return false;
        }
        
        long elapsed = currentTick - spawnTick;
        if (elapsed >= 20) {
            hopperCollectionDelays.remove(itemUuid);
            return false;
        }
        
        return true;
    }
    
    /**
     * Door maps and hopper delays are left untouched, because they are keyed by door position or
     * item UUID rather than by structure.
     */
    public void resetStructure(BlockVector key) {
        structureStates.remove(key);
        redstoneEdgeDetectors.remove(key);
        duplicationCooldowns.remove(key);
        minecartActivations.remove(key);
    }
    
    /**
     * Drops stale timed entries and entries whose chunk is no longer loaded.
     */
    public void cleanup(World world) {
        long currentTick = world.getGameTime();
        
        // Timed entries older than 600 ticks are dropped. doorOpenStates holds no tick, so it is
        // pruned only by chunk below.
        duplicationCooldowns.entrySet().removeIf(entry -> (currentTick - entry.getValue()) > 600);
        minecartActivations.entrySet().removeIf(entry -> (currentTick - entry.getValue()) > 600);
        doorInteractions.entrySet().removeIf(entry -> (currentTick - entry.getValue()) > 600);
        hopperCollectionDelays.entrySet().removeIf(entry -> (currentTick - entry.getValue()) > 600);
        
        // hopperCollectionDelays is missing from this pass because its keys are item UUIDs, not
        // positions.
        structureStates.keySet().removeIf(key -> !isChunkLoaded(world, key));
        redstoneEdgeDetectors.keySet().removeIf(key -> !isChunkLoaded(world, key));
        duplicationCooldowns.keySet().removeIf(key -> !isChunkLoaded(world, key));
        minecartActivations.keySet().removeIf(key -> !isChunkLoaded(world, key));
        doorInteractions.keySet().removeIf(key -> !isChunkLoaded(world, key));
        doorOpenStates.keySet().removeIf(key -> !isChunkLoaded(world, key));
    }
    
    public void clear() {
        structureStates.clear();
        redstoneEdgeDetectors.clear();
        duplicationCooldowns.clear();
        minecartActivations.clear();
        hopperCollectionDelays.clear();
        doorInteractions.clear();
        doorOpenStates.clear();
    }
    
    private boolean isChunkLoaded(World world, BlockVector pos) {
        // The arithmetic shift floors negative values into chunk coordinates: x 35 gives chunk 2,
        // and x -1 gives chunk -1.
        return world.isChunkLoaded(pos.getBlockX() >> 4, pos.getBlockZ() >> 4);
    }
}
