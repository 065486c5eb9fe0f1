package net.weldedor;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Engine responsible for validating and executing tripwire hook duplication
 */
public final class DuplicationEngine {

    private final JavaPlugin plugin;

    public DuplicationEngine(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Attempts to duplicate a tripwire hook from the original hook block
     *
     * @param originalHookBlock The original tripwire hook that was interacted with
     * @param hookFacing The facing direction of the original hook
     * @param stateTracker The state tracker containing cooldown and structure data
     * @return true if a hook was dropped, false if the cooldown or the structure validation prevented it
     */
    public boolean attemptDuplication(Block originalHookBlock, BlockFace hookFacing, TripwireStateTracker stateTracker) {
        // Check if duplication is allowed (cooldown check)
        if (!stateTracker.canDuplicate(originalHookBlock)) {
            return false;
        }

        // Crucial validation before any duplication
        if (!TripwireStructureValidator.validateFullStructure(originalHookBlock, hookFacing)) {
            return false;
        }

        // Create the duplicated hook and drop it
        originalHookBlock.getWorld().dropItemNaturally(
            originalHookBlock.getLocation().add(0.5, 0.5, 0.5),
            new ItemStack(Material.TRIPWIRE_HOOK)
        );

        // Mark duplication for cooldown
        stateTracker.recordDuplication(originalHookBlock);

        return true;
    }
}
