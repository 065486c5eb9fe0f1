/*
 * Checks the rule classes directly, with no plug-in loaded. Each test builds its own world or
 * tracker and sets blocks or records events by hand. It then compares what the validator, the
 * structure key, the power-edge detector and the tick-window queries answer against fixed
 * expectations.
 */
package net.weldedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.bukkit.util.BlockVector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.paper.StandInServer;

/** The rules the jobs rest on: the validator, the structure key, edges and time windows. */
class TripwireRulesTest {

    private static final BlockVector KEY = new BlockVector(0, 64, 0);

    /** Hook at x=0 facing EAST, strings, far hook facing WEST; support behind, a block by a base. */
    @ParameterizedTest
    @CsvSource({
        "8, STONE, OAK_FENCE_GATE, -3, true",
        "9, STONE, OAK_FENCE_GATE, -3, false",
        "1, REDSTONE_BLOCK, OAK_TRAPDOOR, 1, true",
        "1, GLASS, OAK_TRAPDOOR, 1, false",
        "1, STONE, OAK_DOOR, -4, false",
    })
    void validatesTheStructure(int strings, Material support, Material near, int nearX, boolean valid) {
        // Rows two and four each change one thing from an accepted row: nine strings instead of
        // eight, and glass instead of a redstone block behind the hook.
        World world = new StandInServer().createWorld();
        world.getBlockAt(-1, 64, 0).setType(support);
        world.getBlockAt(nearX, 65, 1).setType(near);
        Block hook = world.getBlockAt(0, 64, 0);
        hook.setType(Material.TRIPWIRE_HOOK);
        ((Directional) hook.getBlockData()).setFacing(BlockFace.EAST);
        for (int x = 1; x <= strings; x++) {
            world.getBlockAt(x, 64, 0).setType(Material.TRIPWIRE);
        }
        // The far hook follows the strings, so eight strings put it at x=9 and nine put it at
        // x=10.
        Block far = world.getBlockAt(strings + 1, 64, 0);
        far.setType(Material.TRIPWIRE_HOOK);
        ((Directional) far.getBlockData()).setFacing(BlockFace.WEST);
        assertEquals(valid, TripwireStructureValidator.validateFullStructure(hook, BlockFace.EAST));
    }

    @Test
    void theStructureKeyIsTheLowestHookWhicheverComesFirst() {
        World world = new StandInServer().createWorld();
        Block a = world.getBlockAt(3, 64, 9);
        Block b = world.getBlockAt(3, 64, 5);
        assertEquals(new BlockVector(3, 64, 5), TripwireEventListener.getStructureKey(a, b));
        assertEquals(new BlockVector(3, 64, 5), TripwireEventListener.getStructureKey(b, a));
        // A lower x wins here although its y is higher, so the ordering does not put y first.
        assertEquals(new BlockVector(1, 70, 9), TripwireEventListener.getStructureKey(a, world.getBlockAt(1, 70, 9)));
    }

    @Test
    void reArmingKeepsThePowerReadingSoAHeldSignalIsNoNewEdge() {
        TripwireStateTracker tracker = new TripwireStateTracker();
        tracker.armStructure(KEY);
        assertTrue(tracker.detectRedstoneEdge(KEY, true));
        // Arming again must keep the last reading, so the same powered reading right afterwards is
        // no rising edge.
        tracker.armStructure(KEY);
        assertFalse(tracker.detectRedstoneEdge(KEY, true));
    }

    @Test
    void timeWindowsAreInclusiveAndDoorTicksExact() {
        TripwireStateTracker tracker = new TripwireStateTracker();
        tracker.recordMinecartActivation(KEY, 100);
        // Recorded at tick 100, the cart still counts at 102 but not at 103.
        assertTrue(tracker.hasRecentMinecartActivation(KEY, 102));
        assertFalse(tracker.hasRecentMinecartActivation(KEY, 103));

        BlockVector base = new BlockVector(-1, 64, 0);
        tracker.recordDoorInteraction(new BlockVector(1, 66, 2), 100);
        // The door at (1,66,2) is two blocks off the base on each axis and ten ticks old, and it
        // still counts.
        assertTrue(tracker.hasRecentDoorInteraction(base, base, 110));
        assertTrue(tracker.hasCurrentTickDoorInteraction(KEY, base, 100));
        assertFalse(tracker.hasCurrentTickDoorInteraction(KEY, base, 101));
        // Moving the base one block further west puts the door three blocks off in x.
        BlockVector far = new BlockVector(-2, 64, 0);
        assertFalse(tracker.hasRecentDoorInteraction(far, far, 100), "three blocks off");
    }
}
