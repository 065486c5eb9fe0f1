package net.weldedor;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.util.BlockVector;

/**
 * Tracks the state of redstone signals and cooldowns for tripwire structures
 */
public final class TripwireStateTracker {

    public enum StructureState {
        /** Structure not validated or invalid */
        IDLE,
        /** Structure validated and ready */
        ARMED,
        /** Structure has produced a duplicate */
        TRIGGERED
    }

    /**
     * At 20 ticks per second this is a quarter second. A drop at game time 100 blocks another
     * until 105.
     */
    private static final long COOLDOWN_TICKS = 5L; // Prevent rapid duplication
    /**
     * 600 ticks is 30 seconds. An entry recorded at tick 100 is removed by the first cleanup after
     * tick 700.
     */
    private static final long STALE_THRESHOLD = 600L; // Clean entries older than 30 seconds

    private final Map<BlockVector, StructureState> structureStates = new HashMap<>();
    /**
     * All three maps are keyed by block coordinates within this tracker's world.
     */
    private final Map<BlockVector, Boolean> redstoneEdgeDetectors = new HashMap<>();
    private final Map<BlockVector, Long> duplicationCooldowns = new HashMap<>();
    private final World world;

    public TripwireStateTracker(World world) {
        this.world = world;
    }

    /**
     * Arms a structure after successful validation
     */
    public void armStructure(Block block) {
        BlockVector key = toVector(block);
        structureStates.put(key, StructureState.ARMED);
        // Arming clears the edge history, so the first powered report after arming counts as a
        // rising edge.
        redstoneEdgeDetectors.put(key, false);
    }

    /**
     * Gets the current state of a structure
     */
    public StructureState getState(Block block) {
        return structureStates.getOrDefault(toVector(block), StructureState.IDLE);
    }

    /**
     * Detects a rising edge from the previous state to the current state
     * Returns true if this is a LOW→HIGH transition (rising edge)
     */
    public boolean detectRedstoneEdge(Block block, boolean currentPowerState) {
        BlockVector key = toVector(block);
        // A position with no history counts as unpowered.
        boolean previousState = redstoneEdgeDetectors.getOrDefault(key, false);

        // Detect rising edge: previous was OFF, now is ON
        boolean isEdge = !previousState && currentPowerState;

        // Update state for next detection
        redstoneEdgeDetectors.put(key, currentPowerState);

        return isEdge;
    }

    /**
     * Checks if duplication is allowed based on cooldown
     */
    public boolean canDuplicate(Block block) {
        BlockVector key = toVector(block);
        Long lastDuplicate = duplicationCooldowns.get(key);

        if (lastDuplicate == null) {
            return true; // Never duplicated before
        }

        // Uses world game time, so the cooldown advances only as this world ticks.
        long timeSinceLastDupe = world.getGameTime() - lastDuplicate;
        return timeSinceLastDupe >= COOLDOWN_TICKS;
    }

    /**
     * Records a duplication event to track cooldowns
     */
    public void recordDuplication(Block block) {
        BlockVector key = toVector(block);
        duplicationCooldowns.put(key, world.getGameTime());
        structureStates.put(key, StructureState.TRIGGERED);
    }

    /**
     * Resets the state of a structure (e.g., when blocks are broken)
     */
    public void resetStructure(Block block) {
        // The cooldown entry is kept, so a hook rebuilt at the same spot still waits it out.
        BlockVector key = toVector(block);
        structureStates.remove(key);
        redstoneEdgeDetectors.remove(key);
    }

    /**
     * Cleanup of stale cooldown entries to prevent memory leaks
     */
    public void cleanup() {
        long currentTick = world.getGameTime();

        // Clean up old cooldown entries
        duplicationCooldowns.entrySet().removeIf(entry ->
            currentTick - entry.getValue() > STALE_THRESHOLD
        );

        // Structure states are kept; they are removed when their hooks are broken
    }

    /**
     * Clears all tracked data (e.g., when plugin is disabled)
     */
    public void clear() {
        structureStates.clear();
        redstoneEdgeDetectors.clear();
        duplicationCooldowns.clear();
    }

    /**
     * Converts a Block to a BlockVector for storage
     */
    private BlockVector toVector(Block block) {
        return new BlockVector(block.getX(), block.getY(), block.getZ());
    }
}
