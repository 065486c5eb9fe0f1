/*
 * Checks TripwireStructureValidator.validateFullStructure for a hook at the origin with string and
 * a second hook to the south. Each case puts one block behind the hook at z=-1 and one three
 * blocks ahead at z=3. Only a base that is a door or trapdoor facing SOUTH, in either spot, makes
 * the structure valid.
 */
package net.weldedor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.paper.StandInServer;

/** The base rules: one base a South-facing door or trapdoor, behind the hook or three ahead. */
class TripwireStructureValidatorTest {

    @ParameterizedTest
    @CsvSource({
        "OAK_DOOR, SOUTH, AIR, true",
        "OAK_TRAPDOOR, SOUTH, STONE, true",
        "STONE, SOUTH, OAK_DOOR, true",
        "OAK_DOOR, NORTH, STONE, false",
        "STONE, SOUTH, OAK_FENCE_GATE, false",
    })
    void validatesTheBases(Material behind, BlockFace doorFacing, Material ahead, boolean valid) {
        World world = new StandInServer().createWorld();
        Block hook = world.getBlockAt(0, 64, 0);
        hook.setType(Material.TRIPWIRE_HOOK);
        world.getBlockAt(0, 64, 1).setType(Material.TRIPWIRE);
        world.getBlockAt(0, 64, 2).setType(Material.TRIPWIRE_HOOK);
        // Each base gets `behind` when its z is negative and `ahead` otherwise; only blocks with
        // directional data are turned to doorFacing, so stone keeps no facing.
        for (Block base : new Block[] {world.getBlockAt(0, 64, -1), world.getBlockAt(0, 64, 3)}) {
            base.setType(base.getZ() < 0 ? behind : ahead);
            if (base.getBlockData() instanceof Directional directional) {
                directional.setFacing(doorFacing);
            }
        }
        // The direction passed is SOUTH, from the hook toward its string and far hook.
        assertEquals(valid, TripwireStructureValidator.validateFullStructure(hook, BlockFace.SOUTH));
    }
}
