package net.weldedor;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;

/**
 * Structure validator for WeldeDorMod.
 * Scans the blocks around a tripwire hook to verify it matches the iron door trigger design.
 */
public class TripwireStructureValidator {
    
    /**
     * Validate the complete tripwire dupe structure.
     * 
     * @param level the level (dimension) to scan in
     * @param hookPos the position of the Tripwire Hook
     * @param hookFacing the facing direction of the hook
     * @return true if the entire structure is valid, false otherwise
     */
    public static boolean validateFullStructure(Level level, BlockPos hookPos, Direction hookFacing) {
        // The armor stand check in step 7 needs the server level.
        if (!(level instanceof ServerLevel serverLevel)) return false;
        
        // For a hook H facing F: base at H-F, iron door at H+F, second hook at H+2F, string at
        // H+3F, and redstone above H+3F or H+4F. Checks run in this order and stop at the first
        // failure, and only that failure's reason is passed on. All block reads come before the
        // entity query in step 7.
        try {
            // 1. Check for base block (solid block behind hook)
            if (!checkBaseBlock(level, hookPos, hookFacing)) {
                logValidationFailure(hookPos, "Base block missing or invalid");
                return false;
            }
            
            // 2. Check Tripwire Hook and Tripwire (the actual trigger)
            if (!checkTripwireConnection(level, hookPos, hookFacing)) {
                logValidationFailure(hookPos, "Tripwire connection invalid");
                return false;
            }
            
            // 3. Check Iron Door
            if (!checkIronDoor(level, hookPos, hookFacing)) {
                logValidationFailure(hookPos, "Iron door missing or position invalid");
                return false;
            }
            
            // 4. Check gap blocks (air space)
            if (!checkAirGaps(level, hookPos, hookFacing)) {
                logValidationFailure(hookPos, "Air gaps not in correct positions");
                return false;
            }
            
            // 5. Check water and stair structure
            if (!checkWaterAndStair(level, hookPos, hookFacing)) {
                logValidationFailure(hookPos, "Water/stair structure invalid");
                return false;
            }
            
            // 6. Check redstone components
            if (!checkRedstoneChain(level, hookPos, hookFacing)) {
                logValidationFailure(hookPos, "Redstone dust chain incomplete");
                return false;
            }
            
            // 7. Check for Armor Stand
            if (!checkArmorStand(serverLevel, hookPos, hookFacing)) {
                logValidationFailure(hookPos, "Armor stand missing from water");
                return false;
            }
            
            // 8. Check top blocks
            if (!checkTopBlocks(level, hookPos, hookFacing)) {
                logValidationFailure(hookPos, "Top blocks missing or invalid");
                return false;
            }
            
            return true;
            
        } catch (Exception e) {
            // Any exception counts as an invalid structure and is reported like other failures.
            logValidationFailure(hookPos, "Exception during validation: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * Check if there's a valid base block for the hook.
     * Base block should be non-air directly behind the hook.
     */
    private static boolean checkBaseBlock(Level level, BlockPos hookPos, Direction hookFacing) {
        // The block behind the hook is the one it hangs on.
        BlockPos basePos = hookPos.relative(hookFacing.getOpposite());
        BlockState baseState = level.getBlockState(basePos);
        
        // Base block should be solid (not air)
        return !baseState.isAir() && isSolidBlock(baseState);
    }
    
    /**
     * Verify Tripwire Hook and Tripwire connection.
     * A second hook at hook position + 2, and a tripwire one further.
     */
    private static boolean checkTripwireConnection(Level level, BlockPos hookPos, Direction hookFacing) {
        // The second hook sits two blocks ahead, with the iron door between the two hooks.
        BlockPos tripwireHookPos = hookPos.relative(hookFacing, 2);
        BlockState hookState = level.getBlockState(tripwireHookPos);
        
        // Should have a Tripwire Hook at distance 2
        if (!(hookState.getBlock() instanceof TripWireHookBlock)) {
            return false;
        }
        
        // Should have a Tripwire block one further
        BlockPos tripwireStringPos = tripwireHookPos.relative(hookFacing);
        BlockState stringState = level.getBlockState(tripwireStringPos);
        
        return stringState.getBlock() instanceof TripWireBlock;
    }
    
    /**
     * Verify Iron Door is present in front of the hook.
     * Door should be at hook position + 1, below it should be air or not a solid block.
     */
    private static boolean checkIronDoor(Level level, BlockPos hookPos, Direction hookFacing) {
        BlockPos doorPos = hookPos.relative(hookFacing);
        BlockState doorState = level.getBlockState(doorPos);
        
        // Should be an Iron Door
        if (doorState.getBlock() != Blocks.IRON_DOOR) {
            return false;
        }
        
        // Below the door should be air or a non-solid block
        BlockPos doorBelowPos = doorPos.below();
        BlockState doorBelowState = level.getBlockState(doorBelowPos);
        
        // checkAirGaps later requires this same cell to be air, so only air passes both checks.
        return doorBelowState.isAir() || !isSolidBlock(doorBelowState);
    }
    
    /**
     * Verify gap blocks.
     * Two air gaps: one below the door, one below the second hook.
     */
    private static boolean checkAirGaps(Level level, BlockPos hookPos, Direction hookFacing) {
        // First gap: one block below the door
        BlockPos airBelowDoor = hookPos.relative(hookFacing).below();
        if (!level.getBlockState(airBelowDoor).isAir()) {
            return false;
        }
        
        // Second gap: one block below the second hook (at hook position + 2)
        BlockPos airBelowSecondHook = hookPos.relative(hookFacing, 2).below();
        if (!level.getBlockState(airBelowSecondHook).isAir()) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Verify water and stair structure.
     * On either side of the door: a solid block, a stair one further forward,
     * a water source above the stair, and air beyond the stair.
     */
    private static boolean checkWaterAndStair(Level level, BlockPos hookPos, Direction hookFacing) {
        // Check both sides of the door
        Direction[] possibleDirections = {hookFacing.getCounterClockWise(), hookFacing.getClockWise()};
        
        // The counter-clockwise side is tried first, and one matching side is enough.
        for (Direction sideOffset : possibleDirections) {
            // Check if this direction has the water/stair structure
            BlockPos offsetBlockPos = hookPos.relative(hookFacing).relative(sideOffset);
            BlockState offsetState = level.getBlockState(offsetBlockPos);
            
            // Should be non-air solid block
            if (offsetState.isAir() || !isSolidBlock(offsetState)) {
                continue; // Try next direction
            }
            
            // One more block away from door
            BlockPos stairPos = offsetBlockPos.relative(hookFacing);
            BlockState stairState = level.getBlockState(stairPos);
            
            // Should be a stair
            if (!(stairState.getBlock() instanceof StairBlock)) {
                continue; // Try next direction
            }
            
            // Water on top of the stair
            BlockPos waterPos = stairPos.above();
            BlockState waterState = level.getBlockState(waterPos);
            
            // Flowing water fails. Only a water source block is accepted.
            if (!waterState.getFluidState().isSourceOfType(Fluids.WATER)) {
                continue; // Try next direction
            }
            
            // The block beyond the stair, seen from the hook, must be air
            BlockPos behindStairPos = stairPos.relative(hookFacing);
            BlockState behindStairState = level.getBlockState(behindStairPos);
            
            if (behindStairState.isAir()) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Verify redstone components.
     * A redstone wire, torch, repeater or comparator should be above the tripwire,
     * or one block further forward.
     */
    private static boolean checkRedstoneChain(Level level, BlockPos hookPos, Direction hookFacing) {
        // Example: for a hook at (0,64,0) facing EAST, the string is at (3,64,0) and redstone is
        // looked for at (3,65,0) and (4,65,0).
        BlockPos tripwireStringPos = hookPos.relative(hookFacing, 2).relative(hookFacing);
        BlockPos redstoneCheck1 = tripwireStringPos.above();
        BlockPos redstoneCheck2 = redstoneCheck1.relative(hookFacing);
        
        BlockState red1 = level.getBlockState(redstoneCheck1);
        BlockState red2 = level.getBlockState(redstoneCheck2);
        
        return isRedstoneBlock(red1) || isRedstoneBlock(red2);
    }
    
    /**
     * Verify an Armor Stand is present near the door.
     */
    private static boolean checkArmorStand(ServerLevel level, BlockPos hookPos, Direction hookFacing) {
        // Search a box spanning the door and the second hook, extended downwards
        BlockPos searchArea1 = hookPos.relative(hookFacing);
        BlockPos searchArea2 = hookPos.relative(hookFacing, 2);
        
        // Example: for a hook at (0,64,0) facing EAST, the search areas are (1,64,0) and (2,64,0),
        // and the box spans x 1..3, y 62..65, z 0..1. The lower Y bound subtracts 1 twice, so the
        // box reaches two blocks below the door's level.
        AABB searchBox = new AABB(
            Math.min(searchArea1.getX(), searchArea2.getX()),
            Math.min(searchArea1.getY() - 1, searchArea2.getY()) - 1,
            Math.min(searchArea1.getZ(), searchArea2.getZ()),
            Math.max(searchArea1.getX(), searchArea2.getX()) + 1,
            Math.max(searchArea1.getY(), searchArea2.getY()) + 1,
            Math.max(searchArea1.getZ(), searchArea2.getZ()) + 1
        );
        
        // Look for Armor Stand entities in this area
        List<ArmorStand> armorStands = level.getEntitiesOfClass(
            ArmorStand.class,
            searchBox
        );
        
        // Any armor stand intersecting the box is enough. Count and position within it do not
        // matter.
        return !armorStands.isEmpty();
    }
    
    /**
     * Verify top blocks structure.
     * Non-air blocks above the hook, above the door, and two more blocks forward from there.
     */
    private static boolean checkTopBlocks(Level level, BlockPos hookPos, Direction hookFacing) {
        // Block above the hook
        BlockPos aboveHook = hookPos.above();
        // Solid here means any non-air block. The last spot checked below, above H+3F, is also a
        // redstone candidate, so a redstone component there satisfies both checks.
        if (!isSolidBlock(level.getBlockState(aboveHook))) {
            return false;
        }
        
        // Block above iron door
        BlockPos doorAbove = hookPos.relative(hookFacing).above();
        if (!isSolidBlock(level.getBlockState(doorAbove))) {
            return false;
        }
        
        // Extend 2 more blocks in same direction
        BlockPos extend1 = doorAbove.relative(hookFacing);
        BlockPos extend2 = extend1.relative(hookFacing);
        
        return isSolidBlock(level.getBlockState(extend1)) && 
               isSolidBlock(level.getBlockState(extend2));
    }
    
    /**
     * Check if a block is a solid/full block (non-air).
     */
    private static boolean isSolidBlock(BlockState state) {
        // General solid check: not air
        return !state.isAir();
    }
    
    /**
     * Check if a block is a redstone component (wire, torch, repeater or comparator).
     */
    private static boolean isRedstoneBlock(BlockState state) {
        // The comparison is by identity against these four blocks only. The wall-mounted redstone
        // torch is a separate block and does not match.
        return state.getBlock() == Blocks.REDSTONE_WIRE ||
               state.getBlock() == Blocks.REDSTONE_TORCH ||
               state.getBlock() == Blocks.REPEATER ||
               state.getBlock() == Blocks.COMPARATOR;
    }
    
    /**
     * Validation failures are not reported.
     */
    private static void logValidationFailure(BlockPos pos, String reason) {
    }
}
