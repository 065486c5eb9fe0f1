/*
 * Validates a tripwire structure by reading world blocks directly, with nothing cached between
 * calls. Starting from a hook and its horizontal facing, it walks along the tripwire to a hook
 * that faces back. It then takes the block behind each hook as a base and requires at least one
 * base to be a support block. Finally, one base's 5x5x5 neighbourhood must hold both a door-like
 * block and an update component.
 */
package net.weldedor;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.TripwireHook;

public final class TripwireStructureValidator {
    
    private TripwireStructureValidator() {
    }
    
    /**
     * The structure needs:
     * - Two tripwire hooks facing each other, joined by at most 8 tripwire strings
     * - A support block behind at least one of the hooks
     * - A door/trapdoor/fence gate and an update component within 2 blocks of one of the bases
     */
    public static boolean validateFullStructure(Block hook1, BlockFace facing1) {
        // Only the four horizontal faces are accepted; UP, DOWN and diagonal faces fail
        // immediately.
        if (facing1 != BlockFace.NORTH && facing1 != BlockFace.SOUTH && 
            facing1 != BlockFace.EAST && facing1 != BlockFace.WEST) {
            return false;
        }
        
        Block hook2 = findOppositeHook(hook1, facing1);
        if (hook2 == null) {
            return false;
        }
        
        // Each base is the block behind its hook. The second hook faces back, so its base lies one
        // step further in facing1's direction.
        Block base1 = hook1.getRelative(facing1.getOppositeFace());
        BlockFace facing2 = facing1.getOppositeFace();
        Block base2 = hook2.getRelative(facing2.getOppositeFace());
        
        if (!isValidSupportBlock(base1) && !isValidSupportBlock(base2)) {
            return false;
        }
        
        boolean box1Valid = hasDoorAndUpdateComponent(base1);
        boolean box2Valid = hasDoorAndUpdateComponent(base2);
        
        return box1Valid || box2Valid;
    }
    
    /**
     * Only occluding blocks and redstone blocks count as support.
     */
    private static boolean isValidSupportBlock(Block block) {
        Material mat = block.getType();
        return mat.isOccluding()
                || mat == Material.REDSTONE_BLOCK;
    }
    
    /**
     * The walk covers at most 8 tripwire blocks. With 0 strings, an adjacent hook is accepted.
     * With 9 strings, the walk stops on the ninth string, which is not a hook, so the result is
     * null.
     */
    private static Block findOppositeHook(Block hook, BlockFace facing) {
        Block current = hook.getRelative(facing);
        int strings = 0;
        while (current.getType() == Material.TRIPWIRE && strings < 8) {
            current = current.getRelative(facing);
            strings++;
        }
        
        if (current.getType() == Material.TRIPWIRE_HOOK) {
            if (current.getBlockData() instanceof TripwireHook oppositeHookData) {
                // The far hook must face back toward the start; a hook at the end that points
                // elsewhere is rejected.
                if (oppositeHookData.getFacing() == facing.getOppositeFace()) {
                    return current;
                }
            }
        }
        
        return null;
    }
    
    private static boolean hasDoorAndUpdateComponent(Block base) {
        boolean hasDoor = false;
        boolean hasUpdate = false;
        
        int bx = base.getX();
        int by = base.getY();
        int bz = base.getZ();
        
        /* 5x5x5 area around the base */
        for (int x = bx - 2; x <= bx + 2; x++) {
            // All 125 blocks are scanned with no early exit, even after both flags are set.
            for (int y = by - 2; y <= by + 2; y++) {
                for (int z = bz - 2; z <= bz + 2; z++) {
                    Block block = base.getWorld().getBlockAt(x, y, z);
                    
                    if (isDoorTrapdoorOrGate(block)) {
                        hasDoor = true;
                    }
                    
                    // A door also counts as an update component, and so does any occluding block,
                    // including an occluding base at the centre. A single door next to such a base
                    // therefore satisfies this check.
                    if (isUpdateComponent(block)) {
                        hasUpdate = true;
                    }
                }
            }
        }
        
        return hasDoor && hasUpdate;
    }
    
    private static boolean isDoorTrapdoorOrGate(Block block) {
        // Matching is done by name suffix, so any material whose name ends in one of these counts.
        String name = block.getType().name();
        return name.endsWith("_DOOR")
                || name.endsWith("_TRAPDOOR")
                || name.endsWith("_FENCE_GATE");
    }
    
    private static boolean isUpdateComponent(Block block) {
        Material mat = block.getType();
        String name = mat.name();
        
        if (name.endsWith("_DOOR")
                || name.endsWith("_TRAPDOOR")
                || name.endsWith("_FENCE_GATE")) {
            return true;
        }
        
        if (name.endsWith("_RAIL")) {
            return true;
        }
        
        if (name.endsWith("_BUTTON") || name.endsWith("_PRESSURE_PLATE")
                || mat == Material.LEVER
                || mat == Material.TARGET
                || mat == Material.DAYLIGHT_DETECTOR) {
            return true;
        }
        
        if (mat == Material.REDSTONE_BLOCK
                || mat == Material.REDSTONE_WIRE
                || mat == Material.REPEATER
                || mat == Material.COMPARATOR
                || mat == Material.OBSERVER
                || mat == Material.REDSTONE_TORCH
                || mat == Material.REDSTONE_WALL_TORCH) {
            return true;
        }
        
        // Any occluding block counts as an update component, so solid terrain in the area alone
        // satisfies this half of the check.
        if (mat.isOccluding()) {
            return true;
        }
        
        return false;
    }
}
