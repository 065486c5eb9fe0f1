// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

/** A level run by the server. */
public class ServerLevel extends Level {
}
