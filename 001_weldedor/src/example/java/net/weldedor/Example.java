/*
 * Plays one scene against the loaded plug-in and prints the results. The scene is a south-facing
 * door, a NORTH-facing hook in front of it, string, and a second hook before stone. It sends a
 * place event, a player step, several redstone edges on the hook, and then a physics event and a
 * right-click after the door is turned. After each step it prints whether the event was cancelled
 * and which item entities now lie in the world. The hook's place event comes only after every
 * block exists, and ticks are run between events so that delayed drops and the cooldown take
 * effect.
 */
package net.weldedor;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Powerable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.player.PlayerInteractEvent;

import standin.paper.StandInServer;

/**
 * Starts 001 in the Paper stand-in as the server would, builds a hook pair on a South-facing door,
 * plays the events a player and the game send, and prints what the plug-in did.
 */
public final class Example {

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        World world = server.createWorld();
        server.loadPlugin();

        // Hook at (0,64,0) facing NORTH on a South-facing door, string, and a far hook before stone;
        // the far hook faces EAST, so only the near hook is armed.
        Block door = set(world, 0, 64, 1, Material.OAK_DOOR, BlockFace.SOUTH);
        ((Bisected) set(world, 0, 65, 1, Material.OAK_DOOR, BlockFace.SOUTH).getBlockData()).setHalf(Bisected.Half.TOP);
        // The hook sits at z=0 facing NORTH, so the door at z=1 is the block behind it that it
        // hangs on.
        Block hook = set(world, 0, 64, 0, Material.TRIPWIRE_HOOK, BlockFace.NORTH);
        Block string = set(world, 0, 64, -1, Material.TRIPWIRE, null);
        set(world, 0, 64, -2, Material.TRIPWIRE_HOOK, BlockFace.EAST);
        set(world, 0, 64, -3, Material.STONE, null);
        // The place event is sent once door, string and both hooks exist; the plug-in tests show
        // that placing the hook into this layout arms it.
        server.callEvent(new BlockPlaceEvent(hook));
        server.tick(1);

        ((Powerable) string.getBlockData()).setPowered(true);
        // The string is marked powered before the PHYSICAL step. The event itself is not
        // cancelled, and the dropped hook appears only after the following tick.
        PlayerInteractEvent step = server.callEvent(new PlayerInteractEvent(Action.PHYSICAL, string));
        server.tick(1);
        System.out.println("Player steps on the string: cancelled=" + step.isCancelled() + ", " + items(world));
        // Going from 15 to 14 is not a rise from zero, so no new hook is expected here.
        server.callEvent(new BlockRedstoneEvent(hook, 15, 14));
        System.out.println("Signal stays on: " + items(world));
        // Ten ticks is well past the cooldown: in the tests an edge 4 ticks after a drop is
        // refused and one 5 ticks after is accepted.
        server.tick(10);
        server.callEvent(new BlockRedstoneEvent(hook, 14, 0));
        // Dropping to 0 first makes this 0 to 15 change a fresh rising edge, so a second hook
        // drops.
        server.callEvent(new BlockRedstoneEvent(hook, 0, 15));
        System.out.println("New rising edge on the hook: " + items(world));

        // Turn the door to face EAST: it is now locked.
        ((Directional) door.getBlockData()).setFacing(BlockFace.EAST);
        // With the door now facing EAST, the physics event and right-click are expected to be
        // cancelled and the hook's new current forced to 0.
        BlockPhysicsEvent physics = server.callEvent(new BlockPhysicsEvent(door));
        PlayerInteractEvent click = server.callEvent(new PlayerInteractEvent(Action.RIGHT_CLICK_BLOCK, door));
        BlockRedstoneEvent signal = server.callEvent(new BlockRedstoneEvent(hook, 0, 15));
        System.out.println("East-facing door: physics cancelled=" + physics.isCancelled() + ", right-click cancelled="
                + click.isCancelled() + ", hook current forced to " + signal.getNewCurrent());
        server.stop();
    }

    /**
     * The cast to Directional runs only when a facing is given, so string and stone are passed
     * with null.
     */
    private static Block set(World world, int x, int y, int z, Material type, BlockFace facing) {
        Block block = world.getBlockAt(x, y, z);
        block.setType(type);
        if (facing != null) {
            ((Directional) block.getBlockData()).setFacing(facing);
        }
        return block;
    }

    private static String items(World world) {
        StringBuilder out = new StringBuilder();
        for (Entity entity : world.getEntities()) {
            if (entity instanceof Item item) {
                out.append(String.format(" %s at %.2f,%.2f,%.2f;", item.getItemStack().getType(),
                        item.getLocation().getX(), item.getLocation().getY(), item.getLocation().getZ()));
            }
        }
        // If no Item entity exists, the text reads "items dropped: none".
        return "items dropped:" + (out.length() == 0 ? " none" : out.toString());
    }
}
