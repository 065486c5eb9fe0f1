// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package org.bukkit;

/** Block and item types, with the game's solid (blocks motion) and occluding (full opaque cube) flags. */
public enum Material {
    AIR(false, false),
    STONE(true, true),
    GLASS(true, false),
    REDSTONE_BLOCK(true, false),
    TRIPWIRE(false, false),
    TRIPWIRE_HOOK(false, false),
    OAK_DOOR(true, false),
    IRON_DOOR(true, false),
    OAK_TRAPDOOR(true, false),
    OAK_FENCE_GATE(true, false),
    RAIL(false, false),
    POWERED_RAIL(false, false),
    STONE_BUTTON(false, false),
    STONE_PRESSURE_PLATE(true, false),
    LEVER(false, false),
    TARGET(true, true),
    DAYLIGHT_DETECTOR(true, false),
    REDSTONE_WIRE(false, false),
    REPEATER(true, false),
    COMPARATOR(true, false),
    OBSERVER(true, true),
    REDSTONE_TORCH(false, false),
    REDSTONE_WALL_TORCH(false, false);

    private final boolean solid;
    private final boolean occluding;

    Material(boolean solid, boolean occluding) {
        this.solid = solid;
        this.occluding = occluding;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isOccluding() {
        return occluding;
    }
}
