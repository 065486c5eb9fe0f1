package net.weldedor;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.AnaloguePowerable;
import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Powerable;
import org.bukkit.block.data.type.TripwireHook;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Minecart;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.BlockVector;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

/**
 * Core duplication engine.
 * 
 * Trigger flow:
 * 1. Find the opposite hook; arm the structure on first validated contact
 * 2. Require a rising redstone edge or a door interaction this tick
 * 3. Require a recent minecart activation and an expired duplication cooldown
 * 4. Full structure validation: geometry + minecart + local power + door interaction
 * 5. Spawn a tripwire hook item
 */
public final class DuplicationEngine {

	private final JavaPlugin plugin;

	public DuplicationEngine(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	/**
	 * Process a tripwire hook trigger event.
	 */
	public boolean processTrigger(Block hook1, BlockFace facing1, boolean isPowered,
			TripwireStateTracker stateTracker) {
		World world = hook1.getWorld();
		long currentTick = world.getGameTime();

		// ─── Check for opposite hook ─────────────────────────────────────
		Block hook2 = findOppositeHook(hook1, facing1);

		// No opposite hook means no structure
		if (hook2 == null) return false;

		// Get structure key for registry tracking
		BlockVector key = getStructureKey(hook1, hook2);

		// Arm on first dual-hook contact only.
		TripwireStateTracker.StructureState state = stateTracker.getState(key);
		if (state == TripwireStateTracker.StructureState.IDLE) {
			// Full geometry check before arming.
			if (!TripwireStructureValidator.validateFullStructure(hook1, facing1)) {
				return false;
			}
			// Opposite hook found and validated — arm the structure.
			stateTracker.armStructure(key);
			state = TripwireStateTracker.StructureState.ARMED;
			// A cart already on the string when the structure arms is recorded now, so the recent
			// minecart check below can pass on this same trigger.
			recordImmediateMinecartActivationIfPresent(world, hook1, hook2, key, stateTracker, currentTick);
		}

		// ─── Compute door-side base block positions ────────────────────
		BlockFace facing2 = facing1.getOppositeFace();
		Block base1 = hook1.getRelative(facing1.getOppositeFace());
		Block base2 = hook2.getRelative(facing2.getOppositeFace());

		BlockVector base1Vec = new BlockVector(base1.getX(), base1.getY(), base1.getZ());
		BlockVector base2Vec = new BlockVector(base2.getX(), base2.getY(), base2.getZ());

		// ─── Edge Detection (Power transition 0→1) ──────────────────────
		// Runs on every trigger so the tracker always sees the current power state.
		boolean isRisingEdge = stateTracker.detectRedstoneEdge(key, isPowered);
		// A door interaction only counts while the hooks are powered. An unpowered update never
		// duplicates.
		boolean isDoorTriggeredThisTick = isPowered
				&& stateTracker.hasCurrentTickDoorInteraction(base1Vec, base2Vec, currentTick);

		// Neither a rising edge nor a door-triggered update: nothing to do.
		if (!isRisingEdge && !isDoorTriggeredThisTick) {
			return false;
		}

		// ─── Recent minecart activation and duplication cooldown ────────
		if (!stateTracker.hasRecentMinecartActivation(key, currentTick)) {
			return false;
		}

		if (!stateTracker.canDuplicate(key, currentTick)) {
			return false;
		}

		// ─── Full Structure Validation ──────────────────────────
		if (!TripwireStructureValidator.validateFullStructure(hook1, facing1)) {
			return false;
		}

		// ─── Physics & Power Validation ──────────────────────────────────
		// Only proceed if powered AND a minecart is near AND local power exists AND door interaction exists
		if (!isPowered) {
			return false;
		}

		// Minecart must be inside inflated tripwire bounding box (+1.5)
		BoundingBox stringBox = getStringBoundingBox(hook1, hook2);
		// Grows 1.5 on every side, so X 3..11 becomes 1.5..12.5. A cart beside the string, not
		// only on it, passes.
		BoundingBox inflatedBox = stringBox.clone().expand(1.5);
		Collection<Entity> nearbyEntities = world.getNearbyEntities(inflatedBox);
		boolean hasMinecart = false;
		for (Entity entity : nearbyEntities) {
			if (entity instanceof Minecart) {
				hasMinecart = true;
				break;
			}
		}
		if (!hasMinecart) {
			return false;
		}

		// Power Check: Must find powered redstone in 5x5x5 cubic scan
		if (!hasActiveLocalPower(base1, base2)) {
			return false;
		}

		// Interaction Check: Must have a recent door interaction at a base
		if (!stateTracker.hasRecentDoorInteraction(base1Vec, base2Vec, currentTick)) {
			return false;
		}

		// ─── Spawn Hopper-Delayed Tripwire Hook Item ─────────────────
		// Direction: facing1
		// Speed: 0.15 blocks/tick, upward launch vector (+0.15 Y)
		// Origin: 0.75 blocks ahead of hook1's center along facing1
		// Hopper-delay: pickup delay of 20 game ticks after spawn
		double fX = facing1.getModX();
		double fZ = facing1.getModZ();
		double spawnOffsetForward = 0.75;
		
		// Places the item 0.75 ahead of the hook centre. For example, a hook at x=10 facing east
		// spawns at x=11.25.
		double spawnX = hook1.getX() + 0.5 + fX * spawnOffsetForward;
		double spawnY = hook1.getY() + 0.25;
		double spawnZ = hook1.getZ() + 0.5 + fZ * spawnOffsetForward;
		Location spawnLoc = new Location(world, spawnX, spawnY, spawnZ);

		double speed = 0.15;
		// The item gets 0.15 horizontally along facing1 plus 0.15 upward. fX/fZ are 0 or ±1 for
		// horizontal faces.
		Vector velocity = new Vector(fX * speed, 0.15, fZ * speed);

		Item itemEntity = world.dropItem(spawnLoc, new ItemStack(Material.TRIPWIRE_HOOK));
		itemEntity.setVelocity(velocity);
		itemEntity.setPickupDelay(20); // Hopper-delay — 20 ticks before the item can be picked up

		// Store item UUID to track hopper-delay
		UUID itemUuid = itemEntity.getUniqueId();
		stateTracker.recordHopperDelay(itemUuid, currentTick);

		// Record this tick's duplication for the structure
		stateTracker.recordDuplication(key, currentTick);
		return true;
	}

	// ═══════════════════════════════════════════════════════════════════════════
	// Helpers
	// ═══════════════════════════════════════════════════════════════════════════

	private static Block findOppositeHook(Block hook, BlockFace facing) {
		Block current = hook.getRelative(facing);
		int strings = 0;
		// Follows at most 8 tripwire strings. A ninth string leaves current on tripwire, so the
		// match below fails and hooks more than 9 blocks apart are never paired.
		while (current.getType() == Material.TRIPWIRE && strings < 8) {
			current = current.getRelative(facing);
			strings++;
		}
		// The far hook must face back toward hook1. A hook sitting at the end of the string but
		// facing elsewhere does not form a structure.
		if (current.getType() == Material.TRIPWIRE_HOOK
				&& current.getBlockData() instanceof TripwireHook oppositeHookData
				&& oppositeHookData.getFacing() == facing.getOppositeFace()) {
			return current;
		}
		return null;
	}

	/** Canonical structure key: the minimum coordinate hook of the pair (x,y,z sorted) */
	private static BlockVector getStructureKey(Block hook1, Block hook2) {
		int x1 = hook1.getX(), y1 = hook1.getY(), z1 = hook1.getZ();
		int x2 = hook2.getX(), y2 = hook2.getY(), z2 = hook2.getZ();
		// Primary: west (lower X)
		if (x1 < x2) return new BlockVector(x1, y1, z1);
		if (x1 > x2) return new BlockVector(x2, y2, z2);
		// Tie-break: lower Y
		if (y1 < y2) return new BlockVector(x1, y1, z1);
		if (y1 > y2) return new BlockVector(x2, y2, z2);
		// Final tie-break: lower Z
		if (z1 < z2) return new BlockVector(x1, y1, z1);
		return new BlockVector(x2, y2, z2);
	}

	/** Bounding box spanning from hook1 to hook2 in world coordinates */
	private static BoundingBox getStringBoundingBox(Block hook1, Block hook2) {
		double minX = Math.min(hook1.getX(), hook2.getX());
		double minY = Math.min(hook1.getY(), hook2.getY());
		double minZ = Math.min(hook1.getZ(), hook2.getZ());
		// The +1 on each max makes the box cover the full block volume of both hooks. For example,
		// hooks at x=3 and x=10 give X 3..11.
		double maxX = Math.max(hook1.getX(), hook2.getX()) + 1;
		double maxY = Math.max(hook1.getY(), hook2.getY()) + 1;
		double maxZ = Math.max(hook1.getZ(), hook2.getZ()) + 1;
		return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/** Checks for active local power in a 5x5x5 cubic scan around either base */
	private boolean hasActiveLocalPower(Block base1, Block base2) {
		return hasActiveLocalPowerInBox(base1) || hasActiveLocalPowerInBox(base2);
	}

	private boolean hasActiveLocalPowerInBox(Block base) {
		int bx = base.getX(), by = base.getY(), bz = base.getZ();
		// Scans 125 blocks per base, up to 250 lookups per trigger when base1 finds nothing.
		for (int x = bx - 2; x <= bx + 2; x++) {
			for (int y = by - 2; y <= by + 2; y++) {
				for (int z = bz - 2; z <= bz + 2; z++) {
					Block block = base.getWorld().getBlockAt(x, y, z);
					if (isPoweredRedstoneComponent(block)) return true;
				}
			}
		}
		return false;
	}

	/** Whether the block is a powered or active redstone component */
	private static boolean isPoweredRedstoneComponent(Block block) {
		Material mat = block.getType();
		if (mat == Material.REDSTONE_BLOCK) return true;

		// Check BlockData for common powered states
		if (block.getBlockData() instanceof Powerable powerable
				&& (mat != Material.TRIPWIRE_HOOK && powerable.isPowered())) return true;
		if (block.getBlockData() instanceof AnaloguePowerable analogue
				&& analogue.getPower() > 0) return true;
		if (block.getBlockData() instanceof Lightable lightable
				&& lightable.isLit()) return true;
		if (block.getBlockData() instanceof Openable openable
				&& openable.isOpen()) return true;
		// Solid occluding blocks count only when they receive redstone power.
		if (mat.isOccluding() && block.getBlockPower() > 0) return true;

		return false;
	}

	private void recordImmediateMinecartActivationIfPresent(
			World world,
			Block hook1,
			Block hook2,
			BlockVector key,
			TripwireStateTracker stateTracker,
			long currentTick) {
		BoundingBox stringBox = getStringBoundingBox(hook1, hook2);
		// Uses a tighter 0.25 margin than the trigger check. At arm time only a cart on or at the
		// string counts as an activation.
		BoundingBox detectBox = stringBox.clone().expand(0.25);
		for (Entity entity : world.getNearbyEntities(detectBox)) {
			if (entity instanceof Minecart) {
				stateTracker.recordMinecartActivation(key, currentTick);
				return;
			}
		}
	}
}
