// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** A server with an overworld; each tick advances every level. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();

    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel());
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public void tickLevels() {
        levels.values().forEach(Level::tick);
    }
}
