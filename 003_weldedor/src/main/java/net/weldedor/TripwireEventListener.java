/*
 * Watches Bukkit block, redstone, interaction and vehicle events around tripwire hooks and
 * strings, and hands hook power changes to a DuplicationEngine along with a per-world
 * TripwireStateTracker. A structure is two facing hooks joined by a straight run of strings, and
 * it is keyed by whichever hook position sorts lower by x, then y, then z. Under that key the
 * tracker stores arm/reset state and minecart activations, and it separately records door
 * open-state changes by block position and hopper pickup delays by item UUID. A repeating one-tick
 * task runs tracker cleanup and scans armed or triggered structures for minecarts. Several
 * handlers defer their work by one tick so that they read settled block data.
 */
package net.weldedor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Powerable;
import org.bukkit.block.data.type.Door;
import org.bukkit.block.data.type.Tripwire;
import org.bukkit.block.data.type.TripwireHook;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Minecart;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.BlockVector;
import org.bukkit.util.BoundingBox;

public final class TripwireEventListener implements Listener {

    /**
     * The four horizontal faces used for neighbour scans; hooks facing any other direction are
     * rejected by the handlers below.
     */
    private static final BlockFace[] HORIZONTAL_FACES = new BlockFace[] {
        BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST
    };

    private final JavaPlugin plugin;
    private final DuplicationEngine duplicationEngine;
    /**
     * One tracker per world UID, created lazily by trackerFor; tick and onInventoryPickupItem use
     * plain get so they never create one.
     */
    private final Map<UUID, TripwireStateTracker> trackers = new HashMap<>();
    /**
     * Kept so shutdown can cancel the repeating task started in the constructor.
     */
    private final BukkitTask cleanupTask;
    /**
     * Decides whether onBlockPhysics cancels physics on hooks mounted on doors or trapdoors (only
     * when this is false).
     */
    private final boolean paperPresent;

    public TripwireEventListener(JavaPlugin plugin) {
        this.plugin = plugin;
        this.duplicationEngine = new DuplicationEngine(plugin);
        // Calls tick every game tick, starting one tick after construction.
        this.cleanupTask = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 1L, 1L);

        // Detect Paper by the presence of its BlockDestroyEvent
        boolean paper = false;
        try {
            // Loading the class only tests whether it exists; ClassNotFoundException leaves the
            // flag false.
            Class.forName("com.destroystokyo.paper.event.block.BlockDestroyEvent");
            paper = true;
        } catch (ClassNotFoundException e) {
            paper = false;
        }
        this.paperPresent = paper;
    }

    /**
     * Only worlds that already have a tracker are processed, and cleanup runs before that tick's
     * minecart scan.
     */
    private void tick() {
        for (World world : Bukkit.getWorlds()) {
            TripwireStateTracker tracker = trackers.get(world.getUID());
            if (tracker != null) {
                tracker.cleanup(world);
                // Record minecart activations
                recordMinecartActivationsForWorld(world, tracker);
            }
        }
    }

    private void recordMinecartActivationsForWorld(World world, TripwireStateTracker tracker) {
        // The world's game-time counter serves as the tick timestamp for every activation recorded
        // in this pass.
        long currentTick = world.getGameTime();

        // Walk the tracked structures instead of scanning the world
        for (Map.Entry<BlockVector, TripwireStateTracker.StructureState> entry :
                tracker.getStructureStates().entrySet()) {

            // Structures in any other state are skipped, so the per-tick cost grows with the
            // number of active structures, not with world size.
            TripwireStateTracker.StructureState state = entry.getValue();
            // Only check minecarts near structures that are already armed/triggered
            if (state == TripwireStateTracker.StructureState.ARMED ||
                state == TripwireStateTracker.StructureState.TRIGGERED) {

                BlockVector key = entry.getKey();
                // The key is the lower-sorting hook's position, so while the structure stands this
                // block should be one of its hooks.
                Block hook1 = world.getBlockAt(key.getBlockX(), key.getBlockY(), key.getBlockZ());

                // Quick check: is this still a hook structure?
                if (hook1.getType() != Material.TRIPWIRE_HOOK) {
                    continue;
                }

                // Null when the far hook is missing, faces the wrong way, or sits beyond the
                // 8-string limit of the walk.
                Block[] hooks = findStructureHooks(hook1);
                if (hooks == null) {
                    continue;
                }

                // Bounding box spanning both hooks and the strings between them
                BoundingBox stringBox = getStringBoundingBox(hooks[0], hooks[1]);
                // With hooks at x=0 and x=3, y=64, z=0, the box (0,64,0)-(4,65,1) grows to
                // (-0.25,63.75,-0.25)-(4.25,65.25,1.25).
                BoundingBox detectBox = stringBox.clone().expand(0.25); // +0.25 on each axis

                for (Entity entity : world.getNearbyEntities(detectBox)) {
                    if (entity instanceof Minecart) {
                        tracker.recordMinecartActivation(key, currentTick);
                        // One minecart is enough, so further entities in the box are not examined.
                        break; // Only record once per structure per tick
                    }
                }
            }
        }
    }

    /**
     * Block coordinates are minimum corners, so one is added to each maximum to cover both hook
     * cells; hooks at (0,64,5) and (3,64,5) give (0,64,5)-(4,65,6).
     */
    private static BoundingBox getStringBoundingBox(Block hook1, Block hook2) {
        double minX = Math.min(hook1.getX(), hook2.getX());
        double minY = Math.min(hook1.getY(), hook2.getY());
        double minZ = Math.min(hook1.getZ(), hook2.getZ());
        double maxX = Math.max(hook1.getX(), hook2.getX()) + 1;
        double maxY = Math.max(hook1.getY(), hook2.getY()) + 1;
        double maxZ = Math.max(hook1.getZ(), hook2.getZ()) + 1;
        return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * MONITOR with ignoreCancelled means only placements that actually went through are observed,
     * after other plugins have had their say.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onBlockPlace(BlockPlaceEvent event) {
        Block placedBlock = event.getBlockPlaced();

        if (placedBlock.getType() == Material.TRIPWIRE_HOOK) {
            // Use scheduler to ensure block is fully placed and BlockData is correct
            Bukkit.getScheduler().runTask(plugin, () -> {
                // Re-check block type in case it changed
                if (placedBlock.getType() != Material.TRIPWIRE_HOOK) {
                    return;
                }
                BlockData blockData = placedBlock.getBlockData();
                if (blockData instanceof TripwireHook hookData) {
                    BlockFace facing = hookData.getFacing();
                    // Validate and arm/reset
                    onTripwireHookPlaced(placedBlock, facing);
                }
            });
        } else if (placedBlock.getType() == Material.TRIPWIRE) {
            // A placed string is treated like a string power change and rechecked next tick.
            scheduleTripwireCheck(placedBlock);
        }
    }

    /**
     * Each physics update on a hook reports its power to the engine, and Openable blocks get
     * open-state transition tracking here.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onBlockPhysics(BlockPhysicsEvent event) {
        Block block = event.getBlock();
        Material type = block.getType();

        // Handle tripwire hook physics
        if (type == Material.TRIPWIRE_HOOK && block.getBlockData() instanceof TripwireHook hookData) {
            // A hook hangs on the block behind it, opposite the direction it faces.
            Block attachedBlock = block.getRelative(hookData.getFacing().getOppositeFace());
            // The engine is notified before any cancellation, so even cancelled updates still pass
            // the hook's powered flag along.
            handleHookPowerUpdate(block, hookData.isPowered());
            // On servers without Paper, a hook whose support is a door or trapdoor has its physics
            // event cancelled.
            if (!paperPresent && isDoorOrTrapdoor(attachedBlock)) {
                event.setCancelled(true);
                return;
            }
        }

        // Handle Openable blocks (doors, trapdoors, fence gates)
        if (!(block.getBlockData() instanceof Openable openable)) {
            return;
        }
        BlockVector vec = toVector(block);
        TripwireStateTracker tracker = trackerFor(block.getWorld());
        boolean currentOpen = openable.isOpen();
        Boolean lastOpen = tracker.getLastOpenState(vec);
        boolean isPowered = isDoorReceivingPower(block);
        // Material names starting with IRON_ mark iron doors and trapdoors, which stay open only
        // while powered.
        boolean isIron = block.getType().name().startsWith("IRON_");
        boolean willChange = false;
        // First sighting counts as a change if the block is open or powered. After that, a flipped
        // open flag counts, and so does a closed but powered block, which is stored as open in
        // advance. An open block also counts if its data claims power but none is found, or if it
        // is iron and unpowered, and is then stored as closed. Example: closed wooden door, lever
        // turned on, so the third branch records an interaction and stores true.
        if (lastOpen == null) {
            willChange = currentOpen || isPowered;
            tracker.setLastOpenState(vec, currentOpen);
        } else if (currentOpen != lastOpen) {
            willChange = true;
            tracker.setLastOpenState(vec, currentOpen);
        } else if (!currentOpen && isPowered) {
            willChange = true;
            tracker.setLastOpenState(vec, true);
        } else if (currentOpen) {
            // Check whether the block data itself still reports power
            boolean isCurrentlyPowered = false;
            if (openable instanceof Powerable powerable) {
                isCurrentlyPowered = powerable.isPowered();
            }
            if ((isCurrentlyPowered && !isPowered) || (isIron && !isPowered)) {
                willChange = true;
                tracker.setLastOpenState(vec, false);
            }
        }
        if (willChange) {
            // Stamped with the world's game time so the tracker can match door movement against
            // other events by tick.
            tracker.recordDoorInteraction(vec, block.getWorld().getGameTime());
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onBlockRedstone(BlockRedstoneEvent event) {
        // Updates that leave the current unchanged carry no signal.
        if (event.getOldCurrent() == event.getNewCurrent()) {
            return;
        }
        Block block = event.getBlock();

        // Handle tripwire block power changes
        if (block.getType() == Material.TRIPWIRE) {
            // For strings, the event current is not used; the string's powered flag is re-read
            // next tick instead.
            scheduleTripwireCheck(block);
            return;
        }

        // Handle tripwire hook power changes
        if (block.getType() == Material.TRIPWIRE_HOOK) {
            if (!(block.getBlockData() instanceof TripwireHook hookData)) {
                return;
            }
            if (hookData.getFacing() != BlockFace.NORTH && hookData.getFacing() != BlockFace.SOUTH
                    && hookData.getFacing() != BlockFace.EAST && hookData.getFacing() != BlockFace.WEST) {
                return;
            }
            // Any nonzero new current counts as powered, so 15 and 1 are treated the same.
            boolean isPowered = event.getNewCurrent() > 0;
            handleHookPowerUpdate(block, isPowered);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onEntityInteract(EntityInteractEvent event) {
        Block block = event.getBlock();
        if (block.getType() != Material.TRIPWIRE) return;

        Entity entity = event.getEntity();
        // A minecart on a string is recorded at once under its structure's key; the scheduled
        // check below still runs for it.
        if (entity instanceof Minecart) {
            // Record minecart activation for tracking
            Block[] hooks = findStructureHooks(block);
            if (hooks != null) {
                BlockVector key = getStructureKey(hooks[0], hooks[1]);
                trackerFor(block.getWorld()).recordMinecartActivation(key, block.getWorld().getGameTime());
            }
        }
        // Always schedule tripwire check to handle power state changes
        scheduleTripwireCheck(block);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // PHYSICAL actions are stepping on blocks; clicks on strings are ignored.
        if (event.getAction() != Action.PHYSICAL) return;
        Block block = event.getClickedBlock();
        if (block == null || block.getType() != Material.TRIPWIRE) return;

        scheduleTripwireCheck(block);
    }

    /**
     * At MONITOR the hook is still in place, so findStructureHooks can still walk from it to reset
     * the structure.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        if (block.getType() != Material.TRIPWIRE_HOOK) return;
        handleHookDestroyed(block);
    }

    /**
     * While the tracker says the item's hopper pickup is delayed, the event is cancelled so the
     * item stays on the ground; worlds without a tracker are never affected.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onInventoryPickupItem(InventoryPickupItemEvent event) {
        Item item = event.getItem();
        UUID uuid = item.getUniqueId();
        World world = item.getWorld();

        // Cancel while the tracker is still delaying hopper pickup of this item
        TripwireStateTracker tracker = trackers.get(world.getUID());
        if (tracker != null && tracker.isHopperPickupDelayed(uuid, world.getGameTime())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onVehicleMove(VehicleMoveEvent event) {
        if (!(event.getVehicle() instanceof Minecart)) {
            return;
        }

        // Both the cart's own block and the block above are checked, so one move can record the
        // same structure twice in a tick.
        Block block = event.getVehicle().getLocation().getBlock();
        if (block.getType() == Material.TRIPWIRE) {
            // Record minecart activation for the structure at this location
            Block[] hooks = findStructureHooks(block);
            if (hooks != null) {
                BlockVector key = getStructureKey(hooks[0], hooks[1]);
                trackerFor(block.getWorld()).recordMinecartActivation(key, block.getWorld().getGameTime());
            }
        }

        // Also check one block above the minecart
        Block above = block.getRelative(BlockFace.UP);
        if (above.getType() == Material.TRIPWIRE) {
            Block[] hooks = findStructureHooks(above);
            if (hooks != null) {
                BlockVector key = getStructureKey(hooks[0], hooks[1]);
                trackerFor(block.getWorld()).recordMinecartActivation(key, block.getWorld().getGameTime());
            }
        }
    }

    /**
     * Cancels the tick task and empties every tracker; the listener does no more periodic work
     * afterwards.
     */
    public void shutdown() {
        if (cleanupTask != null) {
            cleanupTask.cancel();
        }
        trackers.values().forEach(TripwireStateTracker::clear);
        trackers.clear();
    }

    // ---------------------------------------------------------------------
    // Internal handlers
    // ---------------------------------------------------------------------

    private void onTripwireHookPlaced(Block hookBlock, BlockFace hookFacing) {
        // Only horizontally facing hooks can form a structure.
        if (hookFacing != BlockFace.NORTH && hookFacing != BlockFace.SOUTH
                && hookFacing != BlockFace.EAST && hookFacing != BlockFace.WEST) {
            return;
        }

        TripwireStateTracker tracker = trackerFor(hookBlock.getWorld());

        // Validate structure
        boolean isValid = TripwireStructureValidator.validateFullStructure(hookBlock, hookFacing);

        // Get structure key and update state
        Block[] hooks = findStructureHooks(hookBlock);
        if (hooks != null) {
            BlockVector key = getStructureKey(hooks[0], hooks[1]);
            if (isValid) {
                tracker.armStructure(key);
            } else {
                tracker.resetStructure(key);
            }
        }
    }

    /**
     * Only hooks directly next to this string block are notified, so a string in the middle of a
     * long run reaches no hook here.
     */
    private void onTripwireSignal(Block tripwireBlock, boolean isPowered) {
        // When a tripwire signal changes, check the adjacent hooks
        for (BlockFace face : HORIZONTAL_FACES) {
            Block hookBlock = tripwireBlock.getRelative(face);
            if (hookBlock.getType() == Material.TRIPWIRE_HOOK && hookBlock.getBlockData() instanceof TripwireHook) {
                handleHookPowerUpdate(hookBlock, isPowered);
            }
        }
    }

    /**
     * The shared funnel for physics, redstone and string-signal paths; each of them ends in one
     * processTrigger call.
     */
    private void handleHookPowerUpdate(Block hookBlock, boolean isPowered) {
        if (!(hookBlock.getBlockData() instanceof TripwireHook hookData)) {
            return;
        }

        BlockFace hookFacing = hookData.getFacing();
        if (hookFacing != BlockFace.NORTH && hookFacing != BlockFace.SOUTH
                && hookFacing != BlockFace.EAST && hookFacing != BlockFace.WEST) {
            return;
        }

        TripwireStateTracker tracker = trackerFor(hookBlock.getWorld());

        // Hand the trigger to the duplication engine
        duplicationEngine.processTrigger(hookBlock, hookFacing, isPowered, tracker);
    }

    /**
     * Deferred one tick and re-checked, because the block may have been broken or changed in the
     * meantime.
     */
    private void scheduleTripwireCheck(Block tripwireBlock) {
        Bukkit.getScheduler().runTask(plugin, () -> {
            // Re-check block type in case it changed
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
     * Clears the tracked state of the structure this block belongs to; nothing happens if no
     * complete pair of hooks is found.
     */
    void handleHookDestroyed(Block block) {
        Block[] hooks = findStructureHooks(block);
        if (hooks != null) {
            BlockVector key = getStructureKey(hooks[0], hooks[1]);
            trackerFor(block.getWorld()).resetStructure(key);
        }
    }

    /**
     * True for a hook mounted on a door or trapdoor. A hook on a solid block is also protected if
     * a string sits directly in front of it or its full structure validates. Non-hooks and hooks
     * on non-solid, non-door supports return false.
     */
    boolean shouldProtectHook(Block hookBlock) {
        if (!(hookBlock.getBlockData() instanceof TripwireHook hookData)) {
            return false;
        }

        Block attachedBlock = hookBlock.getRelative(hookData.getFacing().getOppositeFace());
        Material attachedMat = attachedBlock.getType();

        // Check if directly attached to door/trapdoor or solid block
        if (!attachedMat.name().endsWith("_DOOR") && !attachedMat.name().endsWith("_TRAPDOOR") && !attachedMat.isSolid()) {
            return false;
        }

        // If directly attached to door/trapdoor, always protect
        if (attachedMat.name().endsWith("_DOOR") || attachedMat.name().endsWith("_TRAPDOOR")) {
            return true;
        }

        // If attached to solid block, check for tripwire string or full structure
        Block frontBlock = hookBlock.getRelative(hookData.getFacing());
        if (frontBlock.getType() == Material.TRIPWIRE) {
            return true;
        }

        // Check if it's part of a full tripwire structure
        return TripwireStructureValidator.validateFullStructure(hookBlock, hookData.getFacing());
    }

    /**
     * Two hooks among the four neighbours are enough, whatever their facing. Otherwise a hook
     * within three blocks on any horizontal axis that faces back toward the string also counts;
     * the blocks in between are not inspected.
     */
    boolean shouldProtectTripwire(Block tripwireBlock) {
        // Check if tripwire is part of a structure (has hooks on opposite sides)
        boolean hasHook1 = false;
        boolean hasHook2 = false;

        // Check horizontal directions from tripwire
        for (BlockFace face : HORIZONTAL_FACES) {
            Block adj = tripwireBlock.getRelative(face);
            if (adj.getType() == Material.TRIPWIRE_HOOK) {
                if (!hasHook1) {
                    hasHook1 = true;
                } else {
                    hasHook2 = true;
                }
            }
        }

        if (hasHook1 && hasHook2) {
            return true;
        }

        // Check for hook-string-hook pattern
        for (BlockFace face : HORIZONTAL_FACES) {
            for (int distance = 1; distance <= 3; distance++) {
                Block candidate = tripwireBlock.getRelative(face, distance);
                if (candidate.getType() == Material.TRIPWIRE_HOOK
                    && candidate.getBlockData() instanceof TripwireHook hookData
                    && hookData.getFacing() == face.getOppositeFace()) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isDoorOrTrapdoor(Block block) {
        Material mat = block.getType();
        return mat.name().endsWith("_DOOR") || mat.name().endsWith("_TRAPDOOR");
    }

    /**
     * The first request for a world creates its tracker, so later calls return the same instance.
     */
    public TripwireStateTracker trackerFor(World world) {
        return trackers.computeIfAbsent(world.getUID(), ignored -> new TripwireStateTracker());
    }

    /**
     * Comparing x, then y, then z makes the key independent of argument order: (5,64,2) and
     * (2,64,2) both give (2,64,2) whichever hook is passed first. With equal coordinates, hook2's
     * position is returned.
     */
    public static BlockVector getStructureKey(Block hook1, Block hook2) {
        // Key is the lexicographically smaller hook
        int x1 = hook1.getX();
        int y1 = hook1.getY();
        int z1 = hook1.getZ();
        int x2 = hook2.getX();
        int y2 = hook2.getY();
        int z2 = hook2.getZ();

        if (x1 < x2) return new BlockVector(x1, y1, z1);
        if (x1 > x2) return new BlockVector(x2, y2, z2);
        if (y1 < y2) return new BlockVector(x1, y1, z1);
        if (y1 > y2) return new BlockVector(x2, y2, z2);
        if (z1 < z2) return new BlockVector(x1, y1, z1);
        return new BlockVector(x2, y2, z2);
    }

    /**
     * A hook walks forward to its partner and returns itself first. A string tries each horizontal
     * axis, returning the hook in the face direction first; since NORTH and SOUTH test the same
     * axis, the first matching axis wins. Otherwise the result is null.
     */
    public static Block[] findStructureHooks(Block block) {
        if (block.getType() == Material.TRIPWIRE_HOOK) {
            if (block.getBlockData() instanceof TripwireHook hookData) {
                BlockFace facing = hookData.getFacing();
                // Find the opposite hook
                Block opposite = findOppositeHook(block, facing);
                if (opposite != null) {
                    return new Block[] { block, opposite };
                }
            }
        } else if (block.getType() == Material.TRIPWIRE) {
            // Check for hooks in horizontal directions
            for (BlockFace face : HORIZONTAL_FACES) {
                // Check both directions along this face
                Block hook1 = findHookInDirection(block, face);
                Block hook2 = findHookInDirection(block, face.getOppositeFace());
                if (hook1 != null && hook2 != null && validateStringsBetween(hook1, hook2, face.getOppositeFace())) {
                    return new Block[] { hook1, hook2 };
                }
            }
        }
        return null;
    }

    /**
     * Up to 8 strings are crossed. With 8 strings the ninth block is examined, and it must be a
     * hook facing back; with 9 strings the ninth block is still a string, so the result is null.
     */
    private static Block findOppositeHook(Block hook, BlockFace facing) {
        Block current = hook.getRelative(facing);
        int strings = 0;
        while (current.getType() == Material.TRIPWIRE && strings < 8) {
            current = current.getRelative(facing);
            strings++;
        }
        if (current.getType() == Material.TRIPWIRE_HOOK && current.getBlockData() instanceof TripwireHook oppositeHookData) {
            if (oppositeHookData.getFacing() == facing.getOppositeFace()) {
                return current;
            }
        }
        return null;
    }

    /**
     * The start block itself counts as a step, so the hook may lie at most 8 blocks from start and
     * must face back toward it.
     */
    private static Block findHookInDirection(Block start, BlockFace direction) {
        Block current = start;
        int dist = 0;
        while (current.getType() == Material.TRIPWIRE && dist < 8) {
            current = current.getRelative(direction);
            dist++;
        }
        if (current.getType() == Material.TRIPWIRE_HOOK && current.getBlockData() instanceof TripwireHook hookData) {
            if (hookData.getFacing() == direction.getOppositeFace()) {
                return current;
            }
        }
        return null;
    }

    /**
     * hook2 must lie along directionFrom1To2 from hook1, which holds when both come from walks
     * along one axis through the same string; any non-string cell in between fails, and adjacent
     * hooks pass.
     */
    private static boolean validateStringsBetween(Block hook1, Block hook2, BlockFace directionFrom1To2) {
        Block current = hook1.getRelative(directionFrom1To2);
        while (!current.equals(hook2)) {
            if (current.getType() != Material.TRIPWIRE) {
                return false;
            }
            current = current.getRelative(directionFrom1To2);
        }
        return true;
    }

    /**
     * A trapdoor or fence gate counts only its own power, while a door also counts power reaching
     * its other half, so powering either half of a door opens the whole door.
     */
    private boolean isDoorReceivingPower(Block block) {
        // Check if block is directly powered OR if the other half of the door is powered
        if (block.isBlockPowered() || block.isBlockIndirectlyPowered() || block.getBlockPower() > 0) {
            return true;
        }
        // Also check the other half of the door
        if (block.getBlockData() instanceof Door door) {
            Block otherHalf = door.getHalf() == Bisected.Half.TOP ? block.getRelative(BlockFace.DOWN) : block.getRelative(BlockFace.UP);
            return otherHalf.isBlockPowered() || otherHalf.isBlockIndirectlyPowered() || otherHalf.getBlockPower() > 0;
        }
        return false;
    }

    /**
     * Builds an integer block position used as the tracker key for door open-state records.
     */
    private BlockVector toVector(Block block) {
        return new BlockVector(block.getX(), block.getY(), block.getZ());
    }
}
