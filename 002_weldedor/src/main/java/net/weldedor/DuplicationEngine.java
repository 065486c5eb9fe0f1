package net.weldedor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Duplication engine for WeldeDorMod.
 * Responsible for attempting to duplicate tripwire hooks at valid locations.
 * Includes cooldown management and collision detection.
 */
public class DuplicationEngine {
    
    /**
     * Attempt to duplicate a tripwire hook at a valid location near the original.
     * Checks for available space and re-validates structure before placing.
     * 
     * @param level the Level
     * @param originalHookPos the position of the original hook
     * @param hookFacing the facing direction of the original hook
     * @param stateTracker the state tracker for this level
     * @return true if duplication was successful, false otherwise
     */
    public static boolean attemptDuplication(Level level, BlockPos originalHookPos, Direction hookFacing, TripwireStateTracker stateTracker) {
        // Only a server level places blocks. Any other level returns false before the cooldown or
        // the tracker is touched.
        if (!(level instanceof ServerLevel)) return false;
        
        // Check cooldown to prevent spam
        if (!stateTracker.canDuplicate(originalHookPos)) {
            // The cooldown is checked first, so a hook that is still cooling down costs no block
            // reads and no structure scan.
            logDuplication("Cooldown active, blocking duplicate", originalHookPos, false);
            return false;
        }
        
        // Find a valid position for the duplicate hook
        BlockPos dupeTarget = findAvailablePosition(level, originalHookPos, hookFacing);
        // Null means none of the four candidates is free. No block is placed and no cooldown
        // starts.
        if (dupeTarget == null) {
            logDuplication("No available block position found", originalHookPos, false);
            return false;
        }
        
        // Re-validate structure before placing duplicate
        if (!TripwireStructureValidator.validateFullStructure(level, originalHookPos, hookFacing)) {
            // The structure is scanned again on every attempt because blocks may have changed
            // since the hook was armed. Any mismatch now blocks placement.
            logDuplication("Structure validation failed before placement", originalHookPos, false);
            return false;
        }
        
        // Place the duplicate hook block
        if (!placeHookDuplicate(level, dupeTarget, hookFacing)) {
            logDuplication("Failed to place duplicate block", dupeTarget, false);
            return false;
        }
        
        // Mark successful duplication
        stateTracker.recordDuplication(originalHookPos);
        // Cooldown and TRIGGERED state are recorded only after placement returns true. A failed
        // attempt leaves the hook free to retry on the next rising edge.
        logDuplication("Success", dupeTarget, true);
        return true;
    }
    
    /**
     * Scan for an available air block to place a duplicate hook.
     * Tries positions in order: below, sides (left/right), behind.
     * 
     * @param level the Level
     * @param hookPos the position of the original hook
     * @param hookFacing the facing direction
     * @return the position for duplication, or null if none available
     */
    private static BlockPos findAvailablePosition(Level level, BlockPos hookPos, Direction hookFacing) {
        // Priority 1: Below the hook
        BlockPos below = hookPos.below();
        // The order here fixes which spot wins when several are free: below, counter-clockwise
        // side, clockwise side, then behind. The cell in front of the hook is never tried.
        if (canPlaceHook(level, below)) {
            return below;
        }
        
        // Priority 2: Left side, then right side of hook
        Direction left = hookFacing.getCounterClockWise();
        // For a hook facing NORTH, left is WEST and right is EAST.
        Direction right = hookFacing.getClockWise();
        BlockPos leftPos = hookPos.relative(left);
        BlockPos rightPos = hookPos.relative(right);
        
        if (canPlaceHook(level, leftPos)) {
            return leftPos;
        }
        
        if (canPlaceHook(level, rightPos)) {
            return rightPos;
        }
        
        // Priority 3: Behind the hook
        BlockPos behind = hookPos.relative(hookFacing.getOpposite());
        if (canPlaceHook(level, behind)) {
            return behind;
        }
        
        return null;
    }
    
    /**
     * Check if a position can accept a tripwire hook.
     * Requires an air block, and a solid support on at least one of its four sides.
     * 
     * @param level the Level
     * @param pos the position to check
     * @return true if a hook can be placed here, false otherwise
     */
    private static boolean canPlaceHook(Level level, BlockPos pos) {
        // A candidate must be air and have at least one solid horizontal neighbour.
        BlockState state = level.getBlockState(pos);
        
        // Target position must be air
        if (!state.isAir() && !isEmptyForHook(state)) {
            return false;
        }
        
        // Check for solid support on a side (for proper hook attachment)
        // Tripwire hooks attach to the side of a block and face only horizontally, so we need
        // at least one solid horizontal neighbor
        Direction[] possibleBackings = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
        
        // The original hook is not solid, so it does not count as support for the candidates
        // next to it.
        for (Direction dir : possibleBackings) {
            BlockState backing = level.getBlockState(pos.relative(dir));
            if (isSolid(backing)) {
                return true; // Found at least one solid support
            }
        }
        
        return false; // No solid support found in any direction
    }
    
    /**
     * Check if a block state is a solid block.
     * 
     * @param state the BlockState to check
     * @return true if solid, false otherwise
     */
    private static boolean isSolid(BlockState state) {
        // Air, fluids, torches, tripwire string and hooks do not pass.
        return state.isSolid();
    }
    
    /**
     * Check if a block state is empty enough for hook placement.
     * 
     * @param state the BlockState to check
     * @return true if suitable for hook, false otherwise
     */
    private static boolean isEmptyForHook(BlockState state) {
        return state.isAir();
    }
    
    /**
     * Actually place a duplicate tripwire hook at the target position.
     * 
     * @param level the Level
     * @param targetPos where to place the hook
     * @param originalFacing facing direction of original (unused; facing is derived from the support)
     * @return true if placement succeeded, false otherwise
     */
    private static boolean placeHookDuplicate(Level level, BlockPos targetPos, Direction originalFacing) {
        try {
            // Determine the best facing for the new hook based on available support
            Direction hookFacing = null;
            
            // Check each direction for solid support to determine where wall is
            Direction[] directions = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST, Direction.UP, Direction.DOWN};
            // Facing comes from the first solid neighbour in this order: north, south, east,
            // west, then up, then down. A block to the north gives a hook facing SOUTH.
            for (Direction dir : directions) {
                BlockPos checkPos = targetPos.relative(dir);
                BlockState adjacentBlock = level.getBlockState(checkPos);
                if (isSolid(adjacentBlock)) {
                    // Found solid support in this direction
                    // Hook should face OPPOSITE to where the wall is
                    hookFacing = dir.getOpposite();
                    break;
                }
            }
            
            // No solid support found: nothing to attach to
            if (hookFacing == null) {
                return false;
            }
            
            // Create hook block state with selected facing
            BlockState newHookState = Blocks.TRIPWIRE_HOOK.defaultBlockState()
                .setValue(TripWireHookBlock.FACING, hookFacing)
                .setValue(TripWireHookBlock.POWERED, false)
                .setValue(TripWireHookBlock.ATTACHED, false);
            
            // Place the block using full flags
            level.setBlock(targetPos, newHookState, Block.UPDATE_ALL);
            return true;
            
        } catch (Exception e) {
            // FACING on a tripwire hook accepts only horizontal directions. When the only support
            // is above or below, setValue throws, and this path returns false with nothing placed.
            System.out.println("[WeldeDor] Exception during hook placement: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Log a duplication event for debugging purposes.
     * 
     * @param status status message (Success, Failed, etc)
     * @param pos the position involved
     * @param success true if successful, false if not
     */
    private static void logDuplication(String status, BlockPos pos, boolean success) {
        String result = success ? "✓" : "✗";
        System.out.println("[WeldeDor] " + result + " Duplication - " + status + " @ " + pos);
    }
}
