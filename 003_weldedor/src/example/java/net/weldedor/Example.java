package net.weldedor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Openable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Minecart;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;

import standin.paper.StandInServer;

/**
 * Starts 003 in the Paper stand-in as the server would, builds a hook pair with a door and a
 * minecart, plays the events the game sends, and prints what the plug-in did.
 */
public final class Example {

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        World world = server.createWorld();
        server.loadPlugin();

        // Hooks at x=0 (facing EAST) and x=4 (facing WEST) with string between, on stone;
        // an oak door next to the first base and a minecart on the string.
        world.getBlockAt(-1, 64, 0).setType(Material.STONE);
        Block hook = set(world, 0, 64, 0, Material.TRIPWIRE_HOOK, BlockFace.EAST);
        for (int x = 1; x <= 3; x++) {
            world.getBlockAt(x, 64, 0).setType(Material.TRIPWIRE);
        }
        set(world, 4, 64, 0, Material.TRIPWIRE_HOOK, BlockFace.WEST);
        Block door = set(world, -2, 64, 1, Material.OAK_DOOR, BlockFace.EAST);
        world.addEntity(new Minecart(new Location(world, 2.5, 64, 0.5)));
        server.tick(1);

        ((Openable) door.getBlockData()).setOpen(true);
        server.callEvent(new BlockPhysicsEvent(door));
        System.out.println("Door opened at tick " + world.getGameTime());
        server.callEvent(new BlockRedstoneEvent(hook, 0, 15));

        for (Entity entity : world.getEntities()) {
            if (entity instanceof Item item) {
                System.out.printf("Dropped %s at %.2f,%.2f,%.2f moving %s, pickup delay %d%n",
                        item.getItemStack().getType(), item.getLocation().getX(), item.getLocation().getY(),
                        item.getLocation().getZ(), item.getVelocity(), item.getPickupDelay());
                System.out.println("Hopper pickup now refused: "
                        + server.callEvent(new InventoryPickupItemEvent(item)).isCancelled());
                server.tick(20);
                System.out.println("Hopper pickup 20 ticks later refused: "
                        + server.callEvent(new InventoryPickupItemEvent(item)).isCancelled());
            }
        }
        server.stop();
    }

    private static Block set(World world, int x, int y, int z, Material type, BlockFace facing) {
        Block block = world.getBlockAt(x, y, z);
        block.setType(type);
        ((Directional) block.getBlockData()).setFacing(facing);
        return block;
    }
}
