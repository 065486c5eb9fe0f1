package net.weldedor;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * State tracker for tripwire structures and redstone edge detection.
 * Manages which structures are armed, their last known redstone state,
 * and duplication cooldowns to prevent spam.
 */
public class TripwireStateTracker {
    
    /**
     * IDLE is never stored by this class. It is what getState returns for a position with no
     * entry.
     */
    public enum StructureState {
        IDLE,           // Not armed or not validated
        ARMED,          // Validated structure waiting for redstone trigger
        TRIGGERED       // Structure has duplicated at least once
    }
    
    private final Map<BlockPos, StructureState> structureStates = new HashMap<>();
    /**
     * The last POWERED value seen for each hook. A missing entry counts as unpowered.
     */
    private final Map<BlockPos, Boolean> redstoneEdgeDetectors = new HashMap<>();
    /**
     * The game tick of each hook's last successful duplication.
     */
    private final Map<BlockPos, Long> duplicationCooldowns = new HashMap<>();
    private final ServerLevel serverLevel;
    
    // Cooldown in ticks before a structure can duplicate again
    private static final long COOLDOWN_TICKS = 5;
    
    public TripwireStateTracker(ServerLevel level) {
        this.serverLevel = level;
    }
    
    /**
     * Arm a tripwire structure when hook is placed.
     * Marks it as valid and ready for redstone edge detection.
     */
    public void armStructure(BlockPos hookPos) {
        structureStates.put(hookPos, StructureState.ARMED);
        // Arming resets the edge state to unpowered, even if the tripwire is already powered.
        redstoneEdgeDetectors.put(hookPos, false);
    }
    
    /**
     * Get the current state of a structure.
     */
    public StructureState getState(BlockPos hookPos) {
        return structureStates.getOrDefault(hookPos, StructureState.IDLE);
    }
    
    /**
     * Check if a tripwire hook just transitioned from OFF to ON.
     * This is the core redstone edge detection logic.
     * 
     * @param hookPos position of the tripwire hook
     * @param currentPowerState is the tripwire currently powered?
     * @return true if a rising edge was detected, false otherwise
     */
    public boolean detectRedstoneEdge(BlockPos hookPos, boolean currentPowerState) {
        boolean previousState = redstoneEdgeDetectors.getOrDefault(hookPos, false);
        
        // Rising edge: previously OFF, now ON
        boolean isEdge = (!previousState && currentPowerState);
        
        // Always update the tracked state
        redstoneEdgeDetectors.put(hookPos, currentPowerState);
        
        return isEdge;
    }
    
    /**
     * Check whether a structure's cooldown has passed.
     * 
     * @param hookPos position of the tripwire hook
     * @return true if duplication is allowed, false if in cooldown
     */
    public boolean canDuplicate(BlockPos hookPos) {
        Long lastDuplicate = duplicationCooldowns.get(hookPos);
        if (lastDuplicate == null) {
            return true; // Never duplicated before
        }
        
        long currentTick = serverLevel.getGameTime();
        long timeSinceLastDupe = currentTick - lastDuplicate;
        
        // Example: after a duplication at tick 100, tick 104 gives a difference of 4 and is
        // refused. From tick 105 duplication is allowed.
        return timeSinceLastDupe >= COOLDOWN_TICKS;
    }
    
    /**
     * Record that a structure just duplicated.
     * Sets it to TRIGGERED state and starts the cooldown.
     */
    public void recordDuplication(BlockPos hookPos) {
        duplicationCooldowns.put(hookPos, serverLevel.getGameTime());
        structureStates.put(hookPos, StructureState.TRIGGERED);
    }
    
    /**
     * Reset a structure back to IDLE state.
     * Called when a tripwire hook is broken.
     */
    public void resetStructure(BlockPos hookPos) {
        // The cooldown entry survives a reset.
        structureStates.remove(hookPos);
        redstoneEdgeDetectors.remove(hookPos);
    }
    
    /**
     * Clean up old cooldowns and IDLE states.
     */
    public void cleanup() {
        long currentTick = serverLevel.getGameTime();
        long STALE_THRESHOLD = 600L; // Items older than 600 ticks (30 seconds) are removed
        
        // Remove old cooldowns
        duplicationCooldowns.entrySet().removeIf(entry -> {
            // Example: an entry from tick 1000 is dropped once the current tick passes 1600.
            // Dropping it cannot shorten a cooldown, since 600 is far above COOLDOWN_TICKS.
            long age = currentTick - entry.getValue();
            return age > STALE_THRESHOLD;
        });
        
        // Remove IDLE states entirely
        structureStates.entrySet().removeIf(entry -> entry.getValue() == StructureState.IDLE);
    }
    
    /**
     * Get the number of armed structures.
     */
    public int getArmedStructureCount() {
        // TRIGGERED is counted too, since such a hook still reacts to rising edges.
        return (int) structureStates.values().stream()
            .filter(state -> state == StructureState.ARMED || state == StructureState.TRIGGERED)
            .count();
    }
    
    /**
     * Clear all state.
     */
    public void clear() {
        structureStates.clear();
        redstoneEdgeDetectors.clear();
        duplicationCooldowns.clear();
    }
}
