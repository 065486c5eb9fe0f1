package net.weldedor;

import com.destroystokyo.paper.event.block.BlockDestroyEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.type.Door;
import org.bukkit.block.data.type.Tripwire;
import org.bukkit.block.data.type.TripwireHook;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.BlockVector;

/**
 * Event listener for tripwire-related events
 * Handles both hook duplication and door protection
 */
public final class TripwireEventListener implements Listener {

    private static final BlockFace[] HORIZONTAL_FACES = {
        BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST
    };

    private final JavaPlugin plugin;
    private final DuplicationEngine duplicationEngine;
    /**
     * One tracker per world, keyed by world UID. Positions inside a tracker carry no world, so a
     * tracker must only ever see blocks of its own world.
     */
    private final Map<UUID, TripwireStateTracker> trackers = new HashMap<>();
    // Track which hooks have already been validated once
    private final Map<UUID, Set<BlockVector>> validatedHooks = new HashMap<>();

    public TripwireEventListener(JavaPlugin plugin) {
        this.plugin = plugin;
        this.duplicationEngine = new DuplicationEngine(plugin);
    }

    /**
     * At MONITOR with ignoreCancelled, only placements that actually happened are seen. The hook
     * is handled a tick later and its type is re-read, because it may be gone or changed by then.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    @SuppressWarnings("unused")
    public void onBlockPlace(BlockPlaceEvent event) {
        Block placedBlock = event.getBlockPlaced();

        // Handle tripwire hook placement
        if (placedBlock.getType() == Material.TRIPWIRE_HOOK) {
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (placedBlock.getType() != Material.TRIPWIRE_HOOK) {
                    return;
                }
                BlockData blockData = placedBlock.getBlockData();
                if (blockData instanceof TripwireHook hookData) {
                    // Mark as validated so the signal handlers don't validate it again
                    markValidated(placedBlock);
                    onTripwireHookPlaced(placedBlock, hookData.getFacing());
                }
            });
        }
        // Handle tripwire placement
        else if (placedBlock.getType() == Material.TRIPWIRE) {
            // Tripwire placement goes through the same deferred power check as a signal, so an
            // adjacent hook can be validated and armed here too.
            scheduleTripwireCheck(placedBlock);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    @SuppressWarnings("unused")
    public void onBlockPhysics(BlockPhysicsEvent event) {
        // A door that is not South-facing has its physics cancelled so it does not react to the
        // attached hook. Returning right away means a cancelled door is not examined again as a
        // hook or tripwire.
        Block block = event.getBlock();
        Material type = block.getType();

        // Handle door blocks FIRST (doors ignore attached hooks unless facing South)
        if (isDoorWithHook(block)) {
            // Allow physics ONLY if the door (or its hook) has hook attached AND door is facing South
            if (!isSouthFacing(block)) {
                event.setCancelled(true);
                return;
            }
            // Physics is allowed - door works normally
        }

        // Handle hooks - cancel if attached to a door that is not facing South
        if (type == Material.TRIPWIRE_HOOK && block.getBlockData() instanceof TripwireHook hookData) {
            // A hook is mounted on the block behind it, opposite to the way it faces.
            Block attachedBlock = block.getRelative(hookData.getFacing().getOppositeFace());
            // If the hook is attached to a door or trapdoor that's NOT facing South, cancel physics
            if (isDoorOrTrapdoor(attachedBlock) && !isSouthFacing(attachedBlock)) {
                event.setCancelled(true);
                return;
            }
            // Don't validate here - onBlockPlace already does this
        }

        // Handle tripwires attached to invalid doors - tripwires NOT attached to hooks should still break
        if (type == Material.TRIPWIRE) {
            // Only tripwires with a facing hook on a non-South door are frozen. All other
            // tripwires keep normal physics.
            if (isAttachedToInvalidDoor(block)) {
                event.setCancelled(true);
            }
            // If tripwire is NOT attached to a hook, allow physics so it breaks when door breaks
            // If tripwire IS attached to valid hook, allow physics (removal works normally)
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    @SuppressWarnings("unused")
    public void onBlockRedstone(BlockRedstoneEvent event) {
        // Only process if power state actually changed
        if (event.getOldCurrent() == event.getNewCurrent()) {
            return;
        }

        Block block = event.getBlock();

        // Handle tripwire
        if (block.getType() == Material.TRIPWIRE) {
            // Cancel ALL redstone updates for tripwires attached to invalid doors
            if (isAttachedToInvalidDoor(block)) {
                // BlockRedstoneEvent cannot be cancelled, so the signal is suppressed by forcing
                // the new current to 0.
                event.setNewCurrent(0); // Force power to 0
                return;
            }
            // The tripwire's powered flag is read a tick later, while the hook path below uses the
            // event current directly. Both can reach processHookSignal for the same hook, but a
            // second powered report is not a new rising edge.
            scheduleTripwireCheck(block);
        }
        // Handle tripwire hook
        else if (block.getType() == Material.TRIPWIRE_HOOK) {
            if (!(block.getBlockData() instanceof TripwireHook hookData)) {
                return;
            }

            Block attachedBlock = block.getRelative(hookData.getFacing().getOppositeFace());

            // Cancel ALL redstone updates for hooks attached to invalid doors
            if (isDoorOrTrapdoor(attachedBlock) && !isSouthFacing(attachedBlock)) {
                event.setNewCurrent(0); // Force power to 0
                return;
            }

            // Only validate hooks facing North or South (the only valid hook facings)
            if (hookData.getFacing() != BlockFace.NORTH && hookData.getFacing() != BlockFace.SOUTH) {
                return;
            }

            // Validate once, in case onBlockPlace missed it
            if (!isValidated(block)) {
                markValidated(block);
                onTripwireHookPlaced(block, hookData.getFacing());
            }
            // Process tripwire detection
            processHookSignal(block, hookData.getFacing(), event.getNewCurrent() > 0);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    @SuppressWarnings("unused")
    public void onEntityInteract(EntityInteractEvent event) {
        Block block = event.getBlock();

        // Only handle tripwire blocks
        if (block.getType() != Material.TRIPWIRE) {
            return;
        }

        // For mob interactions, block tripwires attached to invalid doors
        if (isAttachedToInvalidDoor(block)) {
            // Cancelling stops the mob from tripping this wire at all.
            event.setCancelled(true);
            return;
        }

        // Then handle it like player interaction (simulate redstone change)
        scheduleTripwireCheck(block);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    @SuppressWarnings("unused")
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Handle right-click on doors that should ignore attached hooks (unless facing South)
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Block clickedBlock = event.getClickedBlock();
            if (clickedBlock != null) {
                // Cancelling the right-click keeps a player from using a non-South door that
                // carries a hook on either half.
                if (isDoorWithHook(clickedBlock) && !isSouthFacing(clickedBlock)) {
                    event.setCancelled(true);
                    return;
                }
            }
        }

        // PHYSICAL is a player stepping on the block, and the clicked block is the tripwire
        // itself.
        if (event.getAction() == Action.PHYSICAL) {
            Block block = event.getClickedBlock();
            if (block != null && block.getType() == Material.TRIPWIRE) {
                // Block tripwires attached to invalid doors BEFORE processing
                if (isAttachedToInvalidDoor(block)) {
                    event.setCancelled(true);
                    return;
                }
                // Only process valid tripwires
                scheduleTripwireCheck(block);
            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    @SuppressWarnings("unused")
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();

        // Only handle tripwire hook breaking
        if (block.getType() != Material.TRIPWIRE_HOOK) {
            return;
        }

        // Reset structure when a tripwire hook is broken (structure is now invalid)
        trackerFor(block.getWorld()).resetStructure(block);

        // Remove from validated set so it can be placed again
        unmarkValidated(block);
    }

    // BlockDestroyEvent is Paper-specific
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    @SuppressWarnings("unused")
    public void onBlockDestroy(BlockDestroyEvent event) {
        Block block = event.getBlock();

        // Handle tripwire hook breaking
        if (block.getType() == Material.TRIPWIRE_HOOK) {
            if (shouldProtectHook(block)) {
                event.setCancelled(true);
                return;
            }
        }

        // Handle tripwire breaking
        if (block.getType() == Material.TRIPWIRE) {
            if (shouldProtectTripwire(block)) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    @SuppressWarnings("unused")
    public void onBlockDestroyMonitor(BlockDestroyEvent event) {
        Block block = event.getBlock();

        // Only handle tripwire hook breaking
        if (block.getType() != Material.TRIPWIRE_HOOK) {
            return;
        }

        // Reset structure when a tripwire hook is destroyed (works with BlockBreakEvent for proper tracking)
        trackerFor(block.getWorld()).resetStructure(block);

        // Remove from validated set so it can be placed again
        unmarkValidated(block);
    }

    /**
     * Called when a tripwire hook is placed and validates it
     */
    private void onTripwireHookPlaced(Block hookBlock, BlockFace hookFacing) {
        // Only check north and south facing hooks
        if (hookFacing != BlockFace.NORTH && hookFacing != BlockFace.SOUTH) {
            return;
        }

        // An invalid structure is reset rather than left alone, so a hook that was ARMED loses
        // that state and its edge history.
        TripwireStateTracker tracker = trackerFor(hookBlock.getWorld());

        // Always validate when a hook is placed to ensure correct state
        boolean isValid = TripwireStructureValidator.validateFullStructure(hookBlock, hookFacing);

        if (isValid) {
            tracker.armStructure(hookBlock);
        } else {
            // If structure is invalid, ensure it's properly reset
            tracker.resetStructure(hookBlock);
        }
    }

    /**
     * Called when tripwire's power state changes
     */
    private void onTripwireSignal(Block tripwireBlock, boolean isPowered) {
        // Check adjacent blocks for tripwire hooks
        for (BlockFace face : HORIZONTAL_FACES) {
            // Only north and south neighbours are considered
            if (face != BlockFace.NORTH && face != BlockFace.SOUTH) {
                continue;
            }

            // Only a hook directly north or south of this tripwire block is reached. In a valid
            // structure the single tripwire sits between both hooks, so each side finds one.
            Block hookBlock = tripwireBlock.getRelative(face);
            if (hookBlock.getType() == Material.TRIPWIRE_HOOK) {
                BlockData blockData = hookBlock.getBlockData();
                if (blockData instanceof TripwireHook hookData) {
                    // Only validate if not already validated
                    if (!isValidated(hookBlock)) {
                        markValidated(hookBlock);
                        onTripwireHookPlaced(hookBlock, hookData.getFacing());
                    }
                    processHookSignal(hookBlock, hookData.getFacing(), isPowered);
                }
            }
        }
    }

    /**
     * Processes hook signal for structure validation and edge detection
     */
    private void processHookSignal(Block hookBlock, BlockFace hookFacing, boolean isPowered) {
        // Only check north and south facing hooks
        if (hookFacing != BlockFace.NORTH && hookFacing != BlockFace.SOUTH) {
            return;
        }

        TripwireStateTracker tracker = trackerFor(hookBlock.getWorld());
        TripwireStateTracker.StructureState state = tracker.getState(hookBlock);

        // Auto-validate if structure appears complete but isn't marked yet
        // This handles cases where onBlockPlace might have been missed
        if (state == TripwireStateTracker.StructureState.IDLE) {
            // Quick validation to catch missed placements
            if (TripwireStructureValidator.validateFullStructure(hookBlock, hookFacing)) {
                tracker.armStructure(hookBlock);
                state = TripwireStateTracker.StructureState.ARMED;
            }
        }

        // Only process if structure is armed or already triggered
        if (state != TripwireStateTracker.StructureState.ARMED && state != TripwireStateTracker.StructureState.TRIGGERED) {
            return;
        }

        // Detect rising edge (power goes from off to on)
        boolean isEdgeDetected = tracker.detectRedstoneEdge(hookBlock, isPowered);

        // A held signal yields one edge: reports of powered, powered, unpowered, powered fire on
        // the first and the last only. The engine then re-validates, so a structure broken without
        // breaking the hook gives no drop.
        if (isEdgeDetected) {
            // Attempt duplication on rising edge
            duplicationEngine.attemptDuplication(hookBlock, hookFacing, tracker);
        }
    }

    /**
     * Schedules a tripwire power check for next tick (allows state to settle)
     */
    private void scheduleTripwireCheck(Block tripwireBlock) {
        // The type check covers the tripwire being removed during the one-tick delay.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (tripwireBlock.getType() != Material.TRIPWIRE) {
                return;
            }
            BlockData blockData = tripwireBlock.getBlockData();
            if (blockData instanceof Tripwire tripwireData) {
                onTripwireSignal(tripwireBlock, tripwireData.isPowered());
            }
        });
    }

    /**
     * Determines if a tripwire hook should be protected from breaking
     */
    private boolean shouldProtectHook(Block hookBlock) {
        BlockData blockData = hookBlock.getBlockData();
        if (!(blockData instanceof TripwireHook hookData)) {
            return false;
        }

        // The mount block sits behind the hook.
        Block attachedBlock = hookBlock.getRelative(hookData.getFacing().getOppositeFace());
        Material attachedMat = attachedBlock.getType();

        // If attached to a door/trapdoor/solid block
        if (attachedMat.name().endsWith("_DOOR") ||
            attachedMat.name().endsWith("_TRAPDOOR") ||
            attachedMat.isSolid()) {

            // Always protect if attached to actual door
            if (attachedMat.name().endsWith("_DOOR") ||
                attachedMat.name().endsWith("_TRAPDOOR")) {
                return true;
            }

            // For solid blocks, check if there's a tripwire in front
            Block frontBlock = hookBlock.getRelative(hookData.getFacing());
            // A hook on a solid mount is protected only while in use: a tripwire directly in
            // front, or a full valid structure.
            if (frontBlock.getType() == Material.TRIPWIRE) {
                return true;
            }

            // Or if it's a valid structure
            return TripwireStructureValidator.validateFullStructure(hookBlock, hookData.getFacing());
        }

        // Non-solid mounts other than doors and trapdoors are never protected.
        return false;
    }

    /**
     * Determines if a tripwire should be protected from breaking
     */
    private boolean shouldProtectTripwire(Block tripwireBlock) {
        // Protect tripwires with two adjacent hooks
        int hookCount = 0;
        // Counts hooks on the four sides and stops at the second. Their facings are not checked,
        // so any two adjacent hooks protect the tripwire.
        for (BlockFace face : HORIZONTAL_FACES) {
            Block adj = tripwireBlock.getRelative(face);
            if (adj.getType() == Material.TRIPWIRE_HOOK) {
                if (hookCount == 0) {
                    hookCount++;
                } else {
                    // Found second hook
                    hookCount++;
                    break;
                }
            }
        }
        if (hookCount >= 2) {
            return true;
        }

        // Protect if a hook within three blocks faces this tripwire
        for (BlockFace face : HORIZONTAL_FACES) {
            // For example, a hook two blocks east protects this tripwire only if it faces west,
            // back toward it.
            for (int i = 1; i <= 3; i++) {
                Block checkBlock = tripwireBlock.getRelative(face, i);
                if (checkBlock.getType() == Material.TRIPWIRE_HOOK) {
                    BlockData blockData = checkBlock.getBlockData();
                    if (blockData instanceof TripwireHook hookData) {
                        if (hookData.getFacing() == face.getOppositeFace()) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks if a block is a door that has tripwire hooks attached
     */
    private boolean isDoorWithHook(Block block) {
        if (!isDoorOrTrapdoor(block)) {
            return false;
        }

        // Check if the block itself has a hook attached
        if (hasHookAttached(block)) {
            return true;
        }

        // For doors, also check if the other half has a hook attached
        if (block.getBlockData() instanceof Door door) {
            // The two halves of a door are separate blocks, so a hook on either half marks the
            // whole door. Trapdoors have one block and only the self check applies.
            Bisected.Half half = door.getHalf();

            Block otherHalf = (half == Bisected.Half.TOP)
                ? block.getRelative(BlockFace.DOWN)
                : block.getRelative(BlockFace.UP);

            return hasHookAttached(otherHalf);
        }

        return false;
    }

    /**
     * Checks if a block is a door or trapdoor
     */
    private boolean isDoorOrTrapdoor(Block block) {
        Material type = block.getType();
        return type.name().endsWith("_DOOR") || type.name().endsWith("_TRAPDOOR");
    }

    /**
     * Checks if any hook within three blocks that faces this tripwire
     * is attached to a door or trapdoor not facing South
     */
    private boolean isAttachedToInvalidDoor(Block tripwireBlock) {
        for (BlockFace face : HORIZONTAL_FACES) {
            for (int distance = 1; distance <= 3; distance++) {
                // The distance range 1 to 3 matches the scan in shouldProtectTripwire.
                Block checkBlock = tripwireBlock.getRelative(face, distance);
                if (checkBlock.getType() == Material.TRIPWIRE_HOOK) {
                    BlockData blockData = checkBlock.getBlockData();
                    if (blockData instanceof TripwireHook hookData) {
                        if (hookData.getFacing() == face.getOppositeFace()) {
                            // Check if this hook is attached to an invalid door
                            Block attachedBlock = checkBlock.getRelative(hookData.getFacing().getOppositeFace());
                            if (isDoorOrTrapdoor(attachedBlock) && !isSouthFacing(attachedBlock)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks if a door/trapdoor is facing South
     */
    private boolean isSouthFacing(Block block) {
        // A block without a facing counts as not South-facing, so callers treat it as an invalid
        // door.
        if (block.getBlockData() instanceof Directional directional) {
            return directional.getFacing() == BlockFace.SOUTH;
        }
        return false;
    }

    /**
     * Checks if a block has a tripwire hook attached to it
     */
    private boolean hasHookAttached(Block block) {
        for (BlockFace face : HORIZONTAL_FACES) {
            Block relative = block.getRelative(face);
            if (relative.getType() == Material.TRIPWIRE_HOOK) {
                BlockData blockData = relative.getBlockData();
                if (blockData instanceof TripwireHook hookData) {
                    // A hook on this block's north side that faces north is mounted on this block.
                    // A hook there facing any other way is mounted elsewhere.
                    if (hookData.getFacing() == face) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Gets or creates a state tracker for a world
     */
    private TripwireStateTracker trackerFor(World world) {
        // The tracker is created on first use for a world.
        return trackers.computeIfAbsent(world.getUID(), id -> new TripwireStateTracker(world));
    }

    /**
     * Marks a hook as validated
     */
    private void markValidated(Block block) {
        validatedHooks.computeIfAbsent(block.getWorld().getUID(), id -> new HashSet<>())
            .add(toVector(block));
    }

    /**
     * Checks if a hook has been validated
     */
    private boolean isValidated(Block block) {
        Set<BlockVector> worldValidated = validatedHooks.get(block.getWorld().getUID());
        return worldValidated != null && worldValidated.contains(toVector(block));
    }

    /**
     * Removes a hook from the validated set
     */
    private void unmarkValidated(Block block) {
        Set<BlockVector> worldValidated = validatedHooks.get(block.getWorld().getUID());
        if (worldValidated != null) {
            worldValidated.remove(toVector(block));
            // Clean up empty sets
            if (worldValidated.isEmpty()) {
                validatedHooks.remove(block.getWorld().getUID());
            }
        }
    }

    /**
     * Converts a Block to a BlockVector for storage
     */
    private BlockVector toVector(Block block) {
        // Only coordinates are kept; the world is separated by the outer UID key.
        return new BlockVector(block.getX(), block.getY(), block.getZ());
    }

    /**
     * Purges stale cooldown entries in all tracked worlds
     */
    public void cleanup() {
        // Only cooldowns are purged. Structure states and validated marks stay until their hook
        // breaks or shutdown runs.
        trackers.values().forEach(TripwireStateTracker::cleanup);
    }

    /**
     * Shutdown cleanup - clears all data
     */
    public void shutdown() {
        trackers.values().forEach(TripwireStateTracker::clear);
        trackers.clear();
        validatedHooks.clear();
    }
}
