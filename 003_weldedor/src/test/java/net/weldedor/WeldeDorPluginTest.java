/*
 * Loads the plug-in into a test server and drives it by firing Bukkit events and advancing ticks.
 * It reads the plug-in's private state by reflection, through its listener field and that
 * listener's tracker for the world. Each test begins from the layout built in start(), with the
 * clock at tick 0, so tick numbers in the assertions count from there.
 */
package net.weldedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import com.destroystokyo.paper.event.block.BlockDestroyEvent;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Powerable;
import org.bukkit.entity.Item;
import org.bukkit.entity.Minecart;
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
import org.bukkit.util.BlockVector;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.paper.StandInServer;

/** The plug-in's jobs, started from plugin.yml by the stand-in server. */
class WeldeDorPluginTest {

    private static final BlockVector KEY = new BlockVector(0, 64, 0);
    private static final BlockVector BASE1 = new BlockVector(-1, 64, 0);
    private static final BlockVector BASE2 = new BlockVector(5, 64, 0);

    private StandInServer server;
    private World world;
    private JavaPlugin plugin;
    private Block hook;
    private Block farHook;
    private Block door;

    /** Hooks at x=0 (EAST) and x=4 (WEST), string between, stone behind the first, a door by it. */
    @BeforeEach
    void start() throws Exception {
        server = new StandInServer();
        world = server.createWorld();
        plugin = server.loadPlugin();
        world.getBlockAt(-1, 64, 0).setType(Material.STONE);
        hook = set(0, 64, 0, Material.TRIPWIRE_HOOK, BlockFace.EAST);
        for (int x = 1; x <= 3; x++) {
            world.getBlockAt(x, 64, 0).setType(Material.TRIPWIRE);
        }
        farHook = set(4, 64, 0, Material.TRIPWIRE_HOOK, BlockFace.WEST);
        // The door stands at (-2,64,1), one block off the stone base in x and z, inside the
        // two-block reach the rule test shows.
        door = set(-2, 64, 1, Material.OAK_DOOR, BlockFace.EAST);
    }

    private Block set(int x, int y, int z, Material type, BlockFace facing) {
        Block block = world.getBlockAt(x, y, z);
        block.setType(type);
        ((Directional) block.getBlockData()).setFacing(facing);
        return block;
    }

    /**
     * Reads a field declared on the object's own class, so inherited fields are not found.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private TripwireEventListener listener() throws ReflectiveOperationException {
        return field(plugin, "listener");
    }

    private TripwireStateTracker tracker() throws ReflectiveOperationException {
        return listener().trackerFor(world);
    }

    /**
     * x=2.5 stands the cart over the middle string block, and z=0.5 centres it on the string row.
     */
    private Minecart cartAt(double z) {
        return world.addEntity(new Minecart(new Location(world, 2.5, 64, z)));
    }

    private void openDoor(boolean open) {
        ((Openable) door.getBlockData()).setOpen(open);
        server.callEvent(new BlockPhysicsEvent(door));
    }

    private long items() {
        return world.getEntities().stream().filter(Item.class::isInstance).count();
    }

    @Test
    void placingAHookArmsAPairWithSupportAndADoor() throws Exception {
        server.callEvent(new BlockPlaceEvent(hook));
        assertEquals(TripwireStateTracker.StructureState.IDLE, tracker().getState(KEY));
        server.tick(1);
        assertEquals(TripwireStateTracker.StructureState.ARMED, tracker().getState(KEY));

        // Without the door, the pair falls back to idle when a hook is placed again.
        door.setType(Material.AIR);
        server.callEvent(new BlockPlaceEvent(farHook));
        server.tick(1);
        assertEquals(TripwireStateTracker.StructureState.IDLE, tracker().getState(KEY));
    }

    @Test
    void aHookWithoutAFacingPartnerIsNotArmed() throws Exception {
        ((Directional) farHook.getBlockData()).setFacing(BlockFace.EAST);
        server.callEvent(new BlockPlaceEvent(hook));
        server.tick(1);
        assertTrue(tracker().getStructureStates().isEmpty());
    }

    @Test
    void doorPhysicsRecordsOpeningClosingAndNewPower() throws Exception {
        server.callEvent(new BlockPhysicsEvent(door));
        assertFalse(tracker().hasRecentDoorInteraction(BASE1, BASE1, 0), "closed and unpowered");
        server.tick(20);
        openDoor(true);
        assertTrue(tracker().hasCurrentTickDoorInteraction(BASE1, BASE1, 20));
        server.tick(1);
        // Opening an open door is no change, so nothing is recorded at tick 21 until the door is
        // closed.
        openDoor(true);
        assertFalse(tracker().hasCurrentTickDoorInteraction(BASE1, BASE1, 21), "still open");
        openDoor(false);
        assertTrue(tracker().hasCurrentTickDoorInteraction(BASE1, BASE1, 21));
        server.tick(1);
        // Power 15 on the closed door is a new reading and counts as an interaction at tick 22.
        world.setPower(-2, 64, 1, 15);
        openDoor(false);
        assertTrue(tracker().hasCurrentTickDoorInteraction(BASE1, BASE1, 22));
    }

    @Test
    void minecartsOnTheStringAreRecordedAsActivations() throws Exception {
        Minecart cart = cartAt(0.5);
        // The activation is stored under the near hook's key although the event names the middle
        // string.
        server.callEvent(new EntityInteractEvent(cart, world.getBlockAt(2, 64, 0)));
        assertTrue(tracker().hasRecentMinecartActivation(KEY, 0));

        server.callEvent(new BlockPlaceEvent(hook));
        // The two-tick window from tick 0 has long passed by tick 10, so this reading must come
        // from the armed pair recording the cart again.
        server.tick(10);
        assertTrue(tracker().hasRecentMinecartActivation(KEY, 10), "recorded every tick while armed");

        cart.teleport(new Location(world, 2.5, 63, 0.5));
        server.tick(3);
        server.callEvent(new VehicleMoveEvent(cart));
        assertTrue(tracker().hasRecentMinecartActivation(KEY, 13), "cart under the string");
    }

    @Test
    void aTriggerDropsAHookThatHoppersMustWaitFor() throws Exception {
        cartAt(0.5);
        openDoor(true);
        // A rising power reading on the hook, with a cart on the string and a door opened this
        // tick, drops one hook.
        server.callEvent(new BlockRedstoneEvent(hook, 0, 15));
        assertEquals(1, items());
        Item item = (Item) world.getEntities().get(1);
        assertEquals(Material.TRIPWIRE_HOOK, item.getItemStack().getType());
        // The drop lands at x=1.25 and moves east and up, the way the near hook faces.
        assertEquals(1.25, item.getLocation().getX(), 1e-9);
        assertEquals(new Vector(0.15, 0.15, 0), item.getVelocity());
        assertEquals(20, item.getPickupDelay());

        // Dropped at tick 0 with a 20-tick delay, the item is refused to inventories at tick 19
        // and taken at tick 20.
        server.tick(19);
        assertTrue(server.callEvent(new InventoryPickupItemEvent(item)).isCancelled());
        server.tick(1);
        assertFalse(server.callEvent(new InventoryPickupItemEvent(item)).isCancelled());

        // Reopening the door makes a fresh interaction at tick 20, so the powered hook drops
        // again; a repeat in that tick is held back.
        openDoor(false);
        openDoor(true);
        ((Powerable) hook.getBlockData()).setPowered(true);
        server.callEvent(new BlockPhysicsEvent(hook));
        assertEquals(2, items(), "a door interaction this tick while powered");
        openDoor(false);
        openDoor(true);
        server.callEvent(new BlockPhysicsEvent(hook));
        assertEquals(2, items(), "cooldown");
    }

    @Test
    void steppingOnOrPoweringTheStringReachesTheHookAndDrops() {
        cartAt(0.5);
        openDoor(true);
        Block string = world.getBlockAt(1, 64, 0);
        ((Powerable) string.getBlockData()).setPowered(true);
        server.callEvent(new PlayerInteractEvent(Action.PHYSICAL, string));
        server.tick(1);
        assertEquals(1, items(), "a player on the string");

        ((Powerable) string.getBlockData()).setPowered(false);
        // Unpowered first, so the current returning five ticks later is a rising reading; the door
        // opened at tick 0 is then six ticks old.
        server.callEvent(new BlockRedstoneEvent(string, 15, 0));
        server.tick(5);
        ((Powerable) string.getBlockData()).setPowered(true);
        server.callEvent(new BlockRedstoneEvent(string, 0, 15));
        server.tick(1);
        assertEquals(2, items(), "a current on the string");
    }

    @ParameterizedTest
    @ValueSource(strings = {"stale door interaction", "no local power", "no cart activation", "unpowered"})
    void aTriggerMissingAConditionDropsNothing(String missing) {
        // The torch beside the stone base gives the local power that the other cases keep.
        Block torch = world.getBlockAt(-1, 64, -1);
        torch.setType(Material.REDSTONE_TORCH);
        cartAt(missing.equals("no cart activation") ? 2.0 : 0.5);
        openDoor(true);
        if (missing.equals("stale door interaction")) {
            // Eleven ticks make the door interaction from tick 0 one tick too old.
            server.tick(11);
        } else if (missing.equals("no local power")) {
            ((Lightable) torch.getBlockData()).setLit(false);
            // The torch goes out and an unpowered wire lies two blocks north of the base; closing
            // the door still records an interaction.
            world.getBlockAt(-1, 64, -2).setType(Material.REDSTONE_WIRE);
            openDoor(false);
        }
        server.callEvent(missing.equals("unpowered") ? new BlockRedstoneEvent(hook, 15, 0)
                : new BlockRedstoneEvent(hook, 0, 15));
        assertEquals(0, items());
        if (missing.equals("no local power")) {
            // Powering the wire two blocks off the base is enough to let the same trigger drop.
            world.setPower(-1, 64, -2, 15);
            server.callEvent(new BlockRedstoneEvent(hook, 0, 15));
            assertEquals(1, items(), "the wire given power");
        }
    }

    @Test
    void destroyingKeepsHooksAndStringInUseAndResetsOthers() throws Exception {
        // The hook and string of a valid pair are kept even before it is armed, while a string not
        // between hooks may go.
        assertTrue(server.callEvent(new BlockDestroyEvent(hook)).isCancelled());
        assertTrue(server.callEvent(new BlockDestroyEvent(world.getBlockAt(2, 64, 0))).isCancelled());
        Block loose = world.getBlockAt(9, 64, 0);
        loose.setType(Material.TRIPWIRE);
        assertFalse(server.callEvent(new BlockDestroyEvent(loose)).isCancelled());

        server.callEvent(new BlockPlaceEvent(hook));
        server.tick(1);
        // x=5, behind the far hook, is air, so the far hook may be destroyed and the armed pair
        // goes idle.
        assertFalse(server.callEvent(new BlockDestroyEvent(farHook)).isCancelled(), "far hook hangs on air");
        assertEquals(TripwireStateTracker.StructureState.IDLE, tracker().getState(KEY));

        server.callEvent(new BlockPlaceEvent(hook));
        server.tick(1);
        server.callEvent(new BlockBreakEvent(hook));
        assertEquals(TripwireStateTracker.StructureState.IDLE, tracker().getState(KEY));
    }

    @Test
    void eachTickDropsStaleAndUnloadedEntriesAndStoppingClearsAll() throws Exception {
        openDoor(true);
        server.callEvent(new BlockPlaceEvent(hook));
        // Opened at tick 0, the door entry is still kept after 600 ticks and dropped at 601, while
        // the armed state survives.
        server.tick(600);
        // The map is read once and checked again after the tick, so it must be emptied in place,
        // not replaced.
        Map<?, ?> doors = field(tracker(), "doorInteractions");
        assertEquals(1, doors.size());
        server.tick(1);
        assertTrue(doors.isEmpty());
        assertEquals(TripwireStateTracker.StructureState.ARMED, tracker().getState(KEY));

        // Chunk (0,0) holds the near hook, so unloading it returns the pair to idle on the next
        // tick.
        world.unloadChunk(0, 0);
        server.tick(1);
        assertEquals(TripwireStateTracker.StructureState.IDLE, tracker().getState(KEY));

        server.stop();
        Map<?, ?> trackers = field(listener(), "trackers");
        assertTrue(trackers.isEmpty());
    }
}
