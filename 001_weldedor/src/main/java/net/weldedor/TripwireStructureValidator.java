package net.weldedor;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;

/**
 * Validates that tripwire frameworks are correctly built before allowing duplication
 */
public final class TripwireStructureValidator {

    private TripwireStructureValidator() {
        // Utility class - prevent instantiation
    }

    /**
     * Main validation method for a hook and its structure
     * Only NORTH and SOUTH facing hooks are valid
     */
    public static boolean validateFullStructure(Block hookBlock, BlockFace hookFacing) {
        // Only validate north and south facing hooks - all other facings are always invalid
        if (hookFacing != BlockFace.NORTH && hookFacing != BlockFace.SOUTH) {
            return false;
        }

        // Any exception while reading blocks counts as invalid, so callers only ever see true or
        // false.
        try {
            // Verify the tripwire is properly attached
            if (!checkTripwireConnection(hookBlock, hookFacing)) {
                return false;
            }

            // Check for valid bases (a South-facing door and a non-empty block)
            return checkBases(hookBlock, hookFacing);

        } catch (Exception e) {
            return false; // Fail safely on any unexpected error
        }
    }

    /**
     * Checks if tripwire is connected between the detector hook and its opposite hook
     */
    private static boolean checkTripwireConnection(Block hookBlock, BlockFace hookFacing) {
        // The detector should point directly at a tripwire block
        Block stringBlock = hookBlock.getRelative(hookFacing);
        if (stringBlock.getType() != Material.TRIPWIRE) {
            return false;
        }

        // The opposite hook should be two blocks ahead
        Block oppositeHook = hookBlock.getRelative(hookFacing, 2);
        // The opposite hook's facing is not checked.
        return oppositeHook.getType() == Material.TRIPWIRE_HOOK;
    }

    /**
     * Checks the two bases: the block behind the detector hook and the block behind the opposite hook
     * At least one must be a South-facing door/trapdoor and at least one must be non-empty
     */
    private static boolean checkBases(Block hookBlock, BlockFace hookFacing) {
        Block base1 = hookBlock.getRelative(hookFacing.getOppositeFace());
        Block base2 = hookBlock.getRelative(hookFacing, 3);

        boolean hasDoor1 = isSouthFacingDoorOrTrapdoor(base1);
        boolean hasDoor2 = isSouthFacingDoorOrTrapdoor(base2);
        boolean hasSolid1 = isSolidBlock(base1);
        boolean hasSolid2 = isSolidBlock(base2);

        // A South-facing door is also non-empty, so one door base meets both conditions.
        return (hasDoor1 || hasDoor2) && (hasSolid1 || hasSolid2);
    }

    /**
     * Checks if a block is a door or trapdoor facing South
     */
    private static boolean isSouthFacingDoorOrTrapdoor(Block block) {
        Material type = block.getType();
        // This reads as (neither suffix) || (not Directional), and either case makes the block
        // ineligible.
        if (!type.name().endsWith("_DOOR") && !type.name().endsWith("_TRAPDOOR")
                || !(block.getBlockData() instanceof Directional directional)) {
            return false;
        }
        return directional.getFacing() == BlockFace.SOUTH;
    }

    /**
     * Checks if a block is non-empty
     */
    private static boolean isSolidBlock(Block block) {
        // Any non-air block counts.
        return !block.isEmpty();
    }
}
