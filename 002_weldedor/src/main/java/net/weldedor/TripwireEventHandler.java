package net.weldedor;

import java.util.HashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Event handler for WeldeDorMod.
 * Listens for block placement and updates, detects redstone edges on tripwires,
 * and triggers duplication logic based on validated structures.
 */
@Mod.EventBusSubscriber(modid = "tripwiredupemod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TripwireEventHandler {
    
    /**
     * Null until the server starts, and each handler returns early while it is. A later server
     * start replaces it and drops all armed, edge and cooldown state.
     */
    private static TripwireStateTracker stateTracker = null;
    /**
     * Hook positions that have already been scanned, so tripwire updates do not rescan them.
     * Positions carry no dimension.
     */
    private static final HashSet<BlockPos> validatedHooks = new HashSet<>();
    
    /**
     * Initialize the state tracker for the dimension.
     * Called when a level is available.
     */
    public static void initializeTracker(ServerLevel level) {
        stateTracker = new TripwireStateTracker(level);
    }
    
    /**
     * Handle when a Tripwire Hook block is placed.
     * This validates if it can be armed and triggers structure scanning.
     */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        
        BlockState placedBlock = event.getPlacedBlock();
        if (!(placedBlock.getBlock() instanceof TripWireHookBlock)) return;
        
        BlockPos hookPos = event.getPos();
        Direction hookFacing = placedBlock.getValue(TripWireHookBlock.FACING);
        
        // Mark as validated when placed
        validatedHooks.add(hookPos);
        
        onTripwireHookPlaced(level, hookPos, hookFacing);
    }
    
    /**
     * Handle when ANY block updates (including tripwire state changes).
     * This detects redstone edges by listening for Tripwire updates.
     */
    @SubscribeEvent
    public static void onBlockNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        
        if (stateTracker == null) return;
        
        BlockPos changedPos = event.getPos();
        // The state is read back from the level rather than taken from the event, so it reflects
        // the block after the change.
        BlockState changedBlockState = serverLevel.getBlockState(changedPos);
        
        // Only care about Tripwire changes (that's where redstone edges appear)
        if (!(changedBlockState.getBlock() instanceof TripWireBlock)) return;
        
        onTripwireStateChange(serverLevel, changedPos, changedBlockState);
    }
    
    /**
     * Handle when a Tripwire Hook is placed.
     * Runs the structure scanner and arms the hook if valid.
     */
    private static void onTripwireHookPlaced(Level level, BlockPos hookPos, Direction hookFacing) {
        if (!(level instanceof ServerLevel)) return;
        if (stateTracker == null) return;
        
        // Scan for complete structure
        boolean isValid = TripwireStructureValidator.validateFullStructure(level, hookPos, hookFacing);
        
        if (isValid) {
            // Structure is valid: arm the hook for detection
            stateTracker.armStructure(hookPos);
        }
        // Invalid structures are silently ignored
    }
    
    /**
     * Handle when a Tripwire block state changes.
     * This is the EDGE DETECTION point - we look for OFF → ON transitions.
     */
    private static void onTripwireStateChange(ServerLevel level, BlockPos tripwirePos, BlockState tripwireState) {
        if (stateTracker == null) return;
        
        // Check if tripwire is powered (actively detecting)
        boolean isCurrentlyPowered = tripwireState.getValue(TripWireBlock.POWERED);
        
        // Look for tripwire hooks next to the string, and three blocks away, where an armed
        // hook's own string sits (hook, iron door, second hook, string)
        for (Direction dir : Direction.values()) {
            for (int distance : new int[] {1, 3}) {
                // The string's POWERED value is applied to each hook at either distance.
                BlockPos hookPos = tripwirePos.relative(dir, distance);
                BlockState hookState = level.getBlockState(hookPos);
            
                if (!(hookState.getBlock() instanceof TripWireHookBlock)) continue;
            
                // If this hook hasn't been validated yet, validate it now
                if (!validatedHooks.contains(hookPos)) {
                    // Covers hooks that never went through an entity placement event, such as
                    // those existing before the server started. They are scanned on their first
                    // tripwire update.
                    Direction hookFacing = hookState.getValue(TripWireHookBlock.FACING);
                    // If this scan arms the hook, its edge state starts unpowered. A tripwire
                    // already powered at this update then counts as a rising edge right away.
                    onTripwireHookPlaced(level, hookPos, hookFacing);
                    validatedHooks.add(hookPos);
                }
            
                // Check if this structure is armed
                TripwireStateTracker.StructureState state = stateTracker.getState(hookPos);
                // TRIGGERED still qualifies, so a hook keeps duplicating on each rising edge,
                // limited only by the cooldown. Edge state is recorded only for armed hooks, so a
                // power change seen while IDLE is lost.
                if (state == TripwireStateTracker.StructureState.ARMED || state == TripwireStateTracker.StructureState.TRIGGERED) {
                    // Detect if this is a rising edge (OFF -> ON transition)
                    boolean isEdgeDetected = stateTracker.detectRedstoneEdge(hookPos, isCurrentlyPowered);
                
                    if (isEdgeDetected) {
                        Direction hookFacing = hookState.getValue(TripWireHookBlock.FACING);
                        onRedstoneEdgeDetected(level, hookPos, hookFacing);
                    }
                }
            }
        }
    }
    
    /**
     * Handle when a rising redstone edge is detected on an armed tripwire structure.
     * This is where the actual duplication is attempted.
     */
    private static void onRedstoneEdgeDetected(ServerLevel level, BlockPos hookPos, Direction hookFacing) {
        if (stateTracker == null) return;
        
        // Attempt to duplicate the hook
        DuplicationEngine.attemptDuplication(level, hookPos, hookFacing, stateTracker);
    }
    
    /**
     * Drop stale cooldowns every server tick while the tracker exists.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent.Post event) {
        if (stateTracker != null) {
            stateTracker.cleanup();
        }
    }
    
    /**
     * Handle when a block is removed.
     * If it's a tripwire hook, reset its structure state.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel)) return;
        
        BlockState blockState = event.getState();
        
        if (stateTracker == null) return;
        
        if (blockState.getBlock() instanceof TripWireHookBlock) {
            BlockPos pos = event.getPos();
            // Only hooks reset state. The cooldown entry is kept, so a hook placed again at the
            // same position waits out the rest of it.
            stateTracker.resetStructure(pos);
            validatedHooks.remove(pos);
        }
    }
}
