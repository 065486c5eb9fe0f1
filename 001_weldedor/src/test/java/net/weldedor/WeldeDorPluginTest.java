/*
 * Exercises the plug-in end to end through StandInServer. Each test starts from one layout: a
 * NORTH-facing hook mounted on a south-facing door, with string and a far hook beyond it. The
 * tests send Bukkit and Paper events and read the results from cancel flags, item counts and world
 * blocks. They also read the listener's private state by reflection: the tracker for each world,
 * its duplicationCooldowns, and validatedHooks. Several checks depend on tick counts, because
 * drops, the cooldown and the repeating cleanup all run on server ticks.
 */
package net.weldedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import com.destroystokyo.paper.event.block.BlockDestroyEvent;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Powerable;
import org.bukkit.entity.Item;
import org.bukkit.entity.Minecart;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.paper.StandInServer;

/** The plug-in's jobs, started from plugin.yml by the stand-in server. */
class WeldeDorPluginTest {

    private StandInServer server;
    private World world;
    private JavaPlugin plugin;
    private Block door;
    private Block hook;
    private Block string;

    /** Hook at (0,64,0) facing NORTH on a South-facing door, string, far hook (facing EAST), stone. */
    @BeforeEach
    void start() throws Exception {
        server = new StandInServer();
        world = server.createWorld();
        plugin = server.loadPlugin();
        // The door is set before the hook, so the hook's mount already exists when any event
        // touches it.
        door = set(0, 64, 1, Material.OAK_DOOR, BlockFace.SOUTH);
        hook = set(0, 64, 0, Material.TRIPWIRE_HOOK, BlockFace.NORTH);
        string = set(0, 64, -1, Material.TRIPWIRE, null);
        set(0, 64, -2, Material.TRIPWIRE_HOOK, BlockFace.EAST);
        set(0, 64, -3, Material.STONE, null);
    }

    private Block set(int x, int y, int z, Material type, BlockFace facing) {
        Block block = world.getBlockAt(x, y, z);
        block.setType(type);
        if (facing != null) {
            ((Directional) block.getBlockData()).setFacing(facing);
        }
        return block;
    }

    private boolean cancelled(Event event) {
        // callEvent hands back the same event, so its cancel flag shows what the listeners
        // decided.
        return ((Cancellable) server.callEvent(event)).isCancelled();
    }

    private long items() {
        // Counts only Item entities; a Minecart added by a test is not counted.
        return world.getEntities().stream().filter(Item.class::isInstance).count();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private TripwireStateTracker tracker() throws ReflectiveOperationException {
        // Walks the plug-in's private `listener` field to its `trackers` map, keyed by world UID.
        // Map.get returns null if no tracker exists for this world yet.
        Map<UUID, TripwireStateTracker> trackers = field(field(plugin, "listener"), "trackers");
        return trackers.get(world.getUID());
    }

    private TripwireStateTracker.StructureState placed(Block placedHook) throws ReflectiveOperationException {
        server.callEvent(new BlockPlaceEvent(placedHook));
        // One tick is run before the state is read, so anything the place event scheduled has
        // happened by then.
        server.tick(1);
        return tracker().getState(placedHook);
    }

    @Test
    void placingAHookArmsOnlyACompleteNorthSouthStructure() throws Exception {
        assertEquals(TripwireStateTracker.StructureState.ARMED, placed(hook));

        // Without the string the same hook is placed again and reads IDLE, so a new place event
        // re-checks a hook that was already armed.
        string.setType(Material.AIR);
        assertEquals(TripwireStateTracker.StructureState.IDLE, placed(hook));

        // This builds a complete east-west line with a south-facing door behind, and the hook
        // still stays IDLE: only a north-south structure arms.
        string.setType(Material.TRIPWIRE);
        ((Directional) hook.getBlockData()).setFacing(BlockFace.EAST);
        set(1, 64, 0, Material.TRIPWIRE, null);
        set(2, 64, 0, Material.TRIPWIRE_HOOK, BlockFace.WEST);
        set(-1, 64, 0, Material.OAK_DOOR, BlockFace.SOUTH);
        assertEquals(TripwireStateTracker.StructureState.IDLE, placed(hook));
    }

    @Test
    void aRisingEdgeDropsOneHookAndTheCooldownAndBrokenStructureDropNone() {
        // The rising edge from 0 to 15 drops a single TRIPWIRE_HOOK item, near x=0.5, the middle
        // of the hook's block column.
        server.callEvent(new BlockRedstoneEvent(hook, 0, 15));
        assertEquals(1, items());
        Item item = (Item) world.getEntities().get(0);
        assertEquals(Material.TRIPWIRE_HOOK, item.getItemStack().getType());
        assertEquals(0.5, item.getLocation().getX(), 0.25);

        // Four ticks after the drop, a falling then rising edge is refused by the cooldown.
        server.tick(4);
        server.callEvent(new BlockRedstoneEvent(hook, 15, 0));
        server.callEvent(new BlockRedstoneEvent(hook, 0, 15));
        assertEquals(1, items(), "an edge 4 ticks after the drop");

        // One more tick makes five. From here a changing but still nonzero signal (15 to 14) drops
        // nothing, while the next 0 to 15 edge drops the second item.
        server.tick(1);
        server.callEvent(new BlockRedstoneEvent(hook, 15, 14));
        assertEquals(1, items(), "a signal held on past the cooldown");
        server.callEvent(new BlockRedstoneEvent(hook, 14, 0));
        server.callEvent(new BlockRedstoneEvent(hook, 0, 15));
        assertEquals(2, items());

        server.tick(5);
        // Removing the string breaks the structure, so even a valid edge past the cooldown leaves
        // the count at 2.
        string.setType(Material.AIR);
        server.callEvent(new BlockRedstoneEvent(hook, 15, 0));
        server.callEvent(new BlockRedstoneEvent(hook, 0, 15));
        assertEquals(2, items());
    }

    @Test
    void steppingAMobOrACurrentOnTheStringDropsOnTheNextTick() {
        ((Powerable) string.getBlockData()).setPowered(true);
        assertFalse(cancelled(new PlayerInteractEvent(Action.PHYSICAL, string)));
        assertEquals(0, items());
        server.tick(1);
        assertEquals(1, items());

        ((Powerable) string.getBlockData()).setPowered(false);
        // The Minecart triggers the string as an entity rather than a player. Counts are checked
        // only after the events sent with the string powered.
        server.callEvent(new EntityInteractEvent(new Minecart(string.getLocation()), string));
        // Six ticks, then five before the redstone case below, keep each drop past the 5-tick
        // cooldown.
        server.tick(6);
        ((Powerable) string.getBlockData()).setPowered(true);
        server.callEvent(new EntityInteractEvent(new Minecart(string.getLocation()), string));
        server.tick(1);
        assertEquals(2, items());

        ((Powerable) string.getBlockData()).setPowered(false);
        // A redstone change on the string block, not just on the hook, is also a trigger; the drop
        // still waits for the next tick.
        server.callEvent(new BlockRedstoneEvent(string, 15, 0));
        server.tick(5);
        ((Powerable) string.getBlockData()).setPowered(true);
        server.callEvent(new BlockRedstoneEvent(string, 0, 15));
        server.tick(1);
        assertEquals(3, items(), "a current on the string");
    }

    @Test
    void aDoorNotFacingSouthWithAHookIsLocked() {
        // The top half is a separate block, so the tests check that the lock reaches the half
        // without the hook as well.
        Block top = set(0, 65, 1, Material.OAK_DOOR, BlockFace.SOUTH);
        ((Bisected) top.getBlockData()).setHalf(Bisected.Half.TOP);
        assertFalse(cancelled(new BlockPhysicsEvent(door)));
        assertFalse(cancelled(new PlayerInteractEvent(Action.RIGHT_CLICK_BLOCK, top)));

        ((Directional) door.getBlockData()).setFacing(BlockFace.WEST);
        ((Directional) top.getBlockData()).setFacing(BlockFace.WEST);
        // After both halves turn WEST, the lock appears on several events. Physics on either half
        // or the hook is cancelled, and so are right-clicks and steps by player or minecart.
        // Redstone on hook or string gets its new current forced to 0.
        assertTrue(cancelled(new BlockPhysicsEvent(door)));
        assertTrue(cancelled(new BlockPhysicsEvent(top)), "the hook hangs on the other half");
        assertTrue(cancelled(new BlockPhysicsEvent(hook)));
        assertTrue(cancelled(new PlayerInteractEvent(Action.RIGHT_CLICK_BLOCK, top)));
        assertTrue(cancelled(new PlayerInteractEvent(Action.PHYSICAL, string)));
        assertTrue(cancelled(new EntityInteractEvent(new Minecart(string.getLocation()), string)));
        assertEquals(0, server.callEvent(new BlockRedstoneEvent(hook, 0, 15)).getNewCurrent());
        assertEquals(0, server.callEvent(new BlockRedstoneEvent(string, 0, 15)).getNewCurrent());
    }

    @Test
    void destroyingKeepsHooksAndStringInUse() {
        // BlockDestroyEvent is Paper's event, so these cases cover the Paper-only protection of
        // hooks and string.
        assertTrue(cancelled(new BlockDestroyEvent(hook)), "hook on a door");
        Block faced = set(20, 64, 0, Material.TRIPWIRE, null);
        set(20, 64, -2, Material.TRIPWIRE_HOOK, BlockFace.SOUTH);
        // A string is kept when a hook two blocks away faces toward it, here at z=-2 facing SOUTH.
        assertTrue(cancelled(new BlockDestroyEvent(faced)), "string faced by a hook two blocks off");

        Block onStone = set(5, 64, 0, Material.TRIPWIRE_HOOK, BlockFace.NORTH);
        set(5, 64, 1, Material.STONE, null);
        // A hook on a solid block is kept only once string lies in front of it, at z=-1 for a
        // NORTH-facing hook.
        assertFalse(cancelled(new BlockDestroyEvent(onStone)), "nothing in front");
        set(5, 64, -1, Material.TRIPWIRE, null);
        assertTrue(cancelled(new BlockDestroyEvent(onStone)), "string in front");

        Block onString = set(8, 64, 0, Material.TRIPWIRE_HOOK, BlockFace.NORTH);
        set(8, 64, 1, Material.TRIPWIRE, null);
        // A hook whose mount is string rather than a solid block is not protected.
        assertFalse(cancelled(new BlockDestroyEvent(onString)), "non-solid mount");

        Block between = set(10, 64, 0, Material.TRIPWIRE, null);
        assertFalse(cancelled(new BlockDestroyEvent(between)));
        set(11, 64, 0, Material.TRIPWIRE_HOOK, BlockFace.NORTH);
        set(9, 64, 0, Material.TRIPWIRE_HOOK, BlockFace.NORTH);
        // A lone string is not protected, but one with a hook on each side along x is.
        assertTrue(cancelled(new BlockDestroyEvent(between)), "two hooks beside it");
    }

    @Test
    void breakingAHookResetsItsStructure() throws Exception {
        placed(hook);
        // A player break of the hook drops its state back to IDLE.
        server.callEvent(new BlockBreakEvent(hook));
        assertEquals(TripwireStateTracker.StructureState.IDLE, tracker().getState(hook));

        placed(hook);
        // With the door gone, the armed hook is no longer protected from destruction. Destroying
        // it also resets the state and empties validatedHooks.
        door.setType(Material.AIR);
        assertFalse(cancelled(new BlockDestroyEvent(hook)));
        assertEquals(TripwireStateTracker.StructureState.IDLE, tracker().getState(hook));
        Map<UUID, ?> validated = field(field(plugin, "listener"), "validatedHooks");
        assertTrue(validated.isEmpty());
    }

    @Test
    void theRepeatingCleanupDropsStaleCooldownsAndStoppingClearsAll() throws Exception {
        server.callEvent(new BlockRedstoneEvent(hook, 0, 15));
        Map<?, ?> cooldowns = field(tracker(), "duplicationCooldowns");
        // The cleanup task first runs 600 ticks after enable and then every 600. At its first run,
        // 600 ticks after the drop, the cooldown is kept; by the second run it is gone.
        server.tick(600);
        assertEquals(1, cooldowns.size());
        server.tick(600);
        assertTrue(cooldowns.isEmpty());

        // Stopping the server disables the plug-in, whose shutdown empties every per-world
        // tracker.
        server.stop();
        Map<?, ?> trackers = field(field(plugin, "listener"), "trackers");
        assertTrue(trackers.isEmpty());
    }
}
