package net.weldedor;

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

import standin.forge.ModLoader;

/**
 * Loads 002 through the Forge stand-in as Forge would, starts a server, builds the structure,
 * posts the events the game sends, and prints what the mod did.
 */
public final class Example {

    public static void main(String[] args) throws Exception {
        ModLoader loader = ModLoader.load();
        MinecraftServer server = loader.startServer();
        ServerLevel level = server.getLevel(Level.OVERWORLD);

        // Hook H at (0,64,0) facing EAST: stone base, iron door, second hook, string, redstone on
        // top, stone, stair and water source on the north side, an armor stand below the door,
        // string above H, and stone under the base for the duplicate to hang on. The string at
        // (3,64,0), three blocks ahead of H, is the one tripped.
        BlockPos hook = new BlockPos(0, 64, 0);
        set(level, -1, 64, 0, Blocks.STONE);
        set(level, -1, 63, 0, Blocks.STONE);
        set(level, 1, 64, 0, Blocks.IRON_DOOR);
        set(level, 2, 64, 0, Blocks.TRIPWIRE_HOOK);
        set(level, 3, 64, 0, Blocks.TRIPWIRE);
        set(level, 3, 65, 0, Blocks.REDSTONE_WIRE);
        set(level, 1, 65, 0, Blocks.STONE);
        set(level, 2, 65, 0, Blocks.STONE);
        set(level, 1, 64, -1, Blocks.STONE);
        set(level, 2, 64, -1, Blocks.OAK_STAIRS);
        set(level, 2, 65, -1, Blocks.WATER);
        level.addFreshEntity(new ArmorStand(level, 1.5, 62, 0.5));
        set(level, 0, 65, 0, Blocks.TRIPWIRE);
        BlockPos string = new BlockPos(3, 64, 0);
        BlockState hookState = Blocks.TRIPWIRE_HOOK.defaultBlockState().setValue(TripWireHookBlock.FACING, Direction.EAST);
        level.setBlock(hook, hookState, Block.UPDATE_ALL);
        loader.post(new BlockEvent.EntityPlaceEvent(level, hook, hookState));

        System.out.println("A player steps into the string:");
        trip(loader, level, string, true);
        System.out.println("Block placed below the hook: " + level.getBlockState(hook.below()));
        System.out.println("The string stays powered, then is tripped again 2 ticks later:");
        trip(loader, level, string, true);
        trip(loader, level, string, false);
        loader.tick(server);
        loader.tick(server);
        trip(loader, level, string, true);
    }

    private static void set(Level level, int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_ALL);
    }

    private static void trip(ModLoader loader, Level level, BlockPos string, boolean powered) {
        BlockState state = Blocks.TRIPWIRE.defaultBlockState().setValue(TripWireBlock.POWERED, powered);
        level.setBlock(string, state, Block.UPDATE_ALL);
        loader.post(new BlockEvent.NeighborNotifyEvent(level, string, state));
    }
}
