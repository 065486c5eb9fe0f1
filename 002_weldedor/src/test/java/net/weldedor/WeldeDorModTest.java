/*
 * Exercises the mod through the ModLoader class under test. It builds the multi-block structure
 * around an EAST-facing hook, posts Forge block and server events, and checks the tracker's state,
 * the blocks placed, and the lines printed to System.out. The mod keeps its tracker and validated
 * hooks in static fields, so each test resets them by reflection before loading. A tracker exists
 * only after ServerStartedEvent, which loader.startServer presumably sends; cooldowns and their
 * expiry advance through loader.tick.
 */
package net.weldedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.forge.ModLoader;

/** The mod's jobs, loaded through mods.toml and @Mod by the stand-in loader. */
class WeldeDorModTest {

    /**
     * HOOK is the hook under test; STRING is the string directly above it, the one most tests
     * trip.
     */
    private static final BlockPos HOOK = new BlockPos(0, 64, 0);
    private static final BlockPos STRING = new BlockPos(0, 65, 0);
    /**
     * A hook facing EAST, whose back is the stone at x=-1 and whose front is the door at x=1. The
     * same state is expected for each duplicated hook placed below.
     */
    private static final BlockState HOOK_EAST =
            Blocks.TRIPWIRE_HOOK.defaultBlockState().setValue(TripWireHookBlock.FACING, Direction.EAST);

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Holds the real console so restoreConsole can put it back after the output is captured.
     */
    private final PrintStream console = System.out;
    private ModLoader loader;
    private MinecraftServer server;
    private ServerLevel level;

    /** A fresh host for each test: the mod's static state starts as in a new game. */
    @BeforeEach
    void load() throws Exception {
        // Static fields outlive each test in the same JVM. Nulling stateTracker and clearing
        // validatedHooks makes every test start as a new game.
        staticField("stateTracker").set(null, null);
        ((Set<?>) staticField("validatedHooks").get(null)).clear();
        // System.out is redirected before loading, so the setup messages printed during load are
        // captured too.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        loader = ModLoader.load();
    }

    @AfterEach
    void restoreConsole() {
        System.setOut(console);
    }

    private static Field staticField(String name) throws NoSuchFieldException {
        Field field = TripwireEventHandler.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static TripwireStateTracker tracker() throws ReflectiveOperationException {
        return (TripwireStateTracker) staticField("stateTracker").get(null);
    }

    private String printed() {
        return out.toString(StandardCharsets.UTF_8);
    }

    private void set(int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Builds the full structure for the hook at (0,64,0) facing EAST, the armor stand if asked. */
    private void build(MinecraftServer host, boolean armorStand) {
        // Every part of the layout is required. A parameterized test below shows that changing any
        // one block, or leaving out the armor stand at y=62 under the door, leaves the hook IDLE.
        server = host;
        level = server.getLevel(Level.OVERWORLD);
        set(-1, 64, 0, Blocks.STONE);
        set(-1, 63, 0, Blocks.STONE);
        set(1, 64, 0, Blocks.IRON_DOOR);
        set(2, 64, 0, Blocks.TRIPWIRE_HOOK);
        set(3, 64, 0, Blocks.TRIPWIRE);
        set(3, 65, 0, Blocks.REDSTONE_WIRE);
        set(0, 65, 0, Blocks.TRIPWIRE);
        set(1, 65, 0, Blocks.STONE);
        set(2, 65, 0, Blocks.STONE);
        set(1, 64, -1, Blocks.STONE);
        set(2, 64, -1, Blocks.OAK_STAIRS);
        set(2, 65, -1, Blocks.WATER);
        if (armorStand) {
            level.addFreshEntity(new ArmorStand(level, 1.5, 62, 0.5));
        }
        // The hook is set directly without posting EntityPlaceEvent, so it stays unvalidated until
        // place() or a string update reaches it.
        level.setBlock(HOOK, HOOK_EAST, Block.UPDATE_ALL);
    }

    private TripwireStateTracker.StructureState place() throws ReflectiveOperationException {
        // The state is read right after posting, with no tick in between.
        loader.post(new BlockEvent.EntityPlaceEvent(level, HOOK, HOOK_EAST));
        return tracker().getState(HOOK);
    }

    private void trip(boolean powered) {
        trip(STRING, powered);
    }

    private void trip(BlockPos string, boolean powered) {
        BlockState state = Blocks.TRIPWIRE.defaultBlockState().setValue(TripWireBlock.POWERED, powered);
        // The block is written before the event is posted, so the handler sees the new POWERED
        // value in the world.
        level.setBlock(string, state, Block.UPDATE_ALL);
        loader.post(new BlockEvent.NeighborNotifyEvent(level, string, state));
    }

    private BlockState at(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z));
    }

    @Test
    void loadingRunsSetupAndOnlyTheServerStartCreatesTheTracker() throws Exception {
        assertTrue(printed().contains("[WeldeDor] Mod loaded successfully!\n"
                + "[WeldeDor] Redstone-triggered tripwire duplication enabled!\n"
                + "[WeldeDor] Awaiting server initialization...\n"));
        // A plain MinecraftServer with no ServerStartedEvent yet: the place event posted now finds
        // no tracker, and tracker() stays null.
        build(new MinecraftServer(), true);
        loader.post(new BlockEvent.EntityPlaceEvent(level, HOOK, HOOK_EAST));
        assertNull(tracker());
        loader.post(new ServerStartedEvent(server));
        assertTrue(printed().contains("[WeldeDor] State tracker initialized on server start"));
        // After the server starts, the hook reads IDLE, showing that the earlier place event left
        // no record.
        assertEquals(TripwireStateTracker.StructureState.IDLE, tracker().getState(HOOK));
    }

    @Test
    void placingAHookInTheFullStructureArmsIt() throws Exception {
        build(loader.startServer(), true);
        assertEquals(TripwireStateTracker.StructureState.ARMED, place());
    }

    /** Each part of the structure, changed on its own, leaves the hook unarmed. */
    @ParameterizedTest
    @CsvSource({
        "-1, 64, 0, AIR", "1, 64, 0, STONE", "1, 63, 0, STONE", "2, 64, 0, AIR", "2, 63, 0, STONE",
        "3, 64, 0, AIR", "3, 65, 0, STONE", "1, 64, -1, AIR", "2, 64, -1, STONE", "2, 65, -1, AIR",
        "3, 64, -1, STONE", "0, 65, 0, AIR", "1, 65, 0, AIR", "2, 65, 0, AIR", "1, 62, 0, NO_ARMOR_STAND",
    })
    void anyPartMissingLeavesItUnarmed(int x, int y, int z, String change) throws Exception {
        // NO_ARMOR_STAND builds the layout without the stand and changes no block. Every other row
        // looks up a field of Blocks by name and writes it at the given spot.
        build(loader.startServer(), !change.equals("NO_ARMOR_STAND"));
        if (!change.equals("NO_ARMOR_STAND")) {
            set(x, y, z, (Block) Blocks.class.getField(change).get(null));
        }
        assertEquals(TripwireStateTracker.StructureState.IDLE, place());
    }

    @Test
    void aRisingEdgeOnTheStringPlacesOneHookThenTheCooldownRefuses() throws Exception {
        build(loader.startServer(), true);
        place();
        // The string at (3,64,0), three blocks ahead, also triggers. The duplicate takes the
        // original hook's state and goes directly below it, onto the stone at (-1,63,0).
        trip(new BlockPos(3, 64, 0), true);
        assertEquals(HOOK_EAST, at(0, 63, 0), "the structure's own string, three blocks ahead");
        assertTrue(printed().contains("[WeldeDor] \u2713 Duplication - Success @ [0, 63, 0]"));

        trip(false);
        loader.tick(server);
        loader.tick(server);
        loader.tick(server);
        loader.tick(server);
        // After four ticks, a new rising edge on STRING is refused with a "Cooldown active"
        // message.
        trip(true);
        assertTrue(printed().contains("Cooldown active"));
        loader.tick(server);
        // One tick later the cooldown is over, but STRING is already powered, so this is no rising
        // edge and (0,64,-1) stays air.
        trip(true);
        assertTrue(at(0, 64, -1).isAir(), "a signal held on past the cooldown");
        trip(false);
        // With (0,63,0) taken, the next duplicate goes to (0,64,-1), facing WEST so that it hangs
        // on the stone at (1,64,-1).
        trip(true);
        assertEquals(Direction.WEST, at(0, 64, -1).getValue(TripWireHookBlock.FACING),
                "left of the hook, on the stone beside the door and not on the original hook");
    }

    @Test
    void aHookNeverPlacedThroughTheEventIsArmedOnItsTripwiresFirstUpdate() throws Exception {
        build(loader.startServer(), true);
        // Without any place event, the first string update validates the hook on the spot and
        // duplicates it at once.
        trip(true);
        assertEquals(HOOK_EAST, at(0, 63, 0));
    }

    @Test
    void aPartRemovedAfterArmingOrNoFreeSpotPlacesNothingAndASpotWithNoSideSupportIsSkipped() throws Exception {
        build(loader.startServer(), true);
        place();
        set(2, 65, -1, Blocks.AIR);
        trip(true);
        assertTrue(at(0, 63, 0).isAir());
        assertTrue(printed().contains("Structure validation failed before placement"));

        set(2, 65, -1, Blocks.WATER);
        set(-1, 63, 0, Blocks.AIR);
        set(0, 62, 0, Blocks.STONE);
        // The stone under the base is gone, so (0,63,0) has no side support and is skipped. The
        // stone at (0,62,0) does not count as support there, and the hook goes to (0,64,-1)
        // instead.
        place();
        trip(true);
        assertTrue(at(0, 63, 0).isAir());
        assertEquals(Direction.WEST, at(0, 64, -1).getValue(TripWireHookBlock.FACING));

        set(0, 63, 0, Blocks.STONE);
        set(0, 64, -1, Blocks.STONE);
        set(0, 64, 1, Blocks.STONE);
        // Five ticks clear the cooldown left by the last duplicate.
        for (int tick = 0; tick < 5; tick++) {
            loader.tick(server);
        }
        trip(false);
        trip(true);
        assertTrue(printed().contains("No available block position found"));
    }

    @Test
    void breakingTheHookMakesItValidateAgain() throws Exception {
        build(loader.startServer(), true);
        place();
        // A break event resets the state to IDLE and removes the hook from validatedHooks, so it
        // is validated again next time.
        loader.post(new BlockEvent.BreakEvent(level, HOOK, HOOK_EAST));
        assertEquals(TripwireStateTracker.StructureState.IDLE, tracker().getState(HOOK));
        assertTrue(((Set<?>) staticField("validatedHooks").get(null)).isEmpty());
    }

    @Test
    void theTickHandlerDropsCooldownsOlderThan600Ticks() throws Exception {
        build(loader.startServer(), true);
        place();
        trip(true);
        Map<?, ?> cooldowns = (Map<?, ?>) field(tracker(), "duplicationCooldowns");
        // After exactly 600 ticks the cooldown entry survives; it is dropped on tick 601, so only
        // entries older than 600 ticks are removed.
        for (int tick = 0; tick < 600; tick++) {
            loader.tick(server);
        }
        assertEquals(1, cooldowns.size());
        loader.tick(server);
        assertTrue(cooldowns.isEmpty());
    }

    /**
     * Reads a private instance field declared on the object's own class, such as the tracker's
     * cooldown map.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
