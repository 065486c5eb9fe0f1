// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package standin.paper;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.AnaloguePowerable;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Powerable;
import org.bukkit.block.data.type.Door;
import org.bukkit.block.data.type.Tripwire;
import org.bukkit.block.data.type.TripwireHook;

/**
 * The server's block data: one holder for every property, and one subclass per kind of block
 * that exposes just the properties that kind has.
 */
public class Data implements BlockData {
    /**
     * Builds each type's default block data by matching the type name and keeps every property in
     * plain fields; unlike the server, getPower reads the current reaching the placed block rather
     * than a stored level, and it fails before placeAt.
     */
    private final Material material;
    private BlockFace facing = BlockFace.NORTH;
    private Bisected.Half half = Bisected.Half.BOTTOM;
    private boolean open;
    private boolean powered;
    private boolean lit;
    private Block block;

    Data(Material material) {
        this.material = material;
    }

    /** The default data of a type. */
    public static BlockData of(Material type) {
        String name = type.name();
        if (type == Material.TRIPWIRE_HOOK) {
            return new HookData(type);
        } else if (type == Material.TRIPWIRE) {
            return new StringData(type);
        } else if (name.endsWith("_TRAPDOOR")) {
            return new TrapdoorData(type);
        } else if (name.endsWith("_DOOR")) {
            return new DoorData(type);
        } else if (name.endsWith("_FENCE_GATE")) {
            return new GateData(type);
        } else if (type == Material.REDSTONE_WIRE || type == Material.TARGET
                || type == Material.DAYLIGHT_DETECTOR) {
            return new AnalogueData(type);
        } else if (name.startsWith("REDSTONE_") && name.endsWith("TORCH")) {
            LightData torch = new LightData(type);
            torch.setLit(true);
            return torch;
        } else if (type == Material.REPEATER || type == Material.COMPARATOR
                || type == Material.OBSERVER || type == Material.LEVER) {
            return new DirectionalPowerData(type);
        } else if (name.endsWith("_BUTTON") || name.endsWith("_PRESSURE_PLATE")
                || type == Material.POWERED_RAIL) {
            // Weighted pressure plates get on/off data here, where the server gives them a power
            // level, and buttons are not Directional here as they are on the server.
            return new PowerData(type);
        }
        // Other types get data with no property interfaces, so a cast such as stairs to
        // Directional fails here but succeeds on the server.
        return new Data(type);
    }

    public Material getMaterial() {
        return material;
    }

    public BlockFace getFacing() {
        return facing;
    }

    public void setFacing(BlockFace facing) {
        this.facing = facing;
    }

    public Bisected.Half getHalf() {
        return half;
    }

    public void setHalf(Bisected.Half half) {
        this.half = half;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isPowered() {
        return powered;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
    }

    public boolean isLit() {
        return lit;
    }

    public void setLit(boolean lit) {
        this.lit = lit;
    }

    /** Server side: the block this data is set in. */
    public void placeAt(Block block) {
        this.block = block;
    }

    /** The redstone power that reaches the block this data is set in. */
    public int getPower() {
        return block.getBlockPower();
    }

    static final class HookData extends Data implements TripwireHook {
        HookData(Material type) {
            super(type);
        }
    }

    static final class StringData extends Data implements Tripwire {
        StringData(Material type) {
            super(type);
        }
    }

    static final class DoorData extends Data implements Door {
        DoorData(Material type) {
            super(type);
        }
    }

    static final class TrapdoorData extends Data implements Bisected, Directional, Openable, Powerable {
        TrapdoorData(Material type) {
            super(type);
        }
    }

    static final class GateData extends Data implements Directional, Openable, Powerable {
        GateData(Material type) {
            super(type);
        }
    }

    static final class AnalogueData extends Data implements AnaloguePowerable {
        AnalogueData(Material type) {
            super(type);
        }
    }

    static final class LightData extends Data implements Lightable {
        LightData(Material type) {
            super(type);
        }
    }

    static final class DirectionalPowerData extends Data implements Directional, Powerable {
        DirectionalPowerData(Material type) {
            super(type);
        }
    }

    static final class PowerData extends Data implements Powerable {
        PowerData(Material type) {
            super(type);
        }
    }
}
