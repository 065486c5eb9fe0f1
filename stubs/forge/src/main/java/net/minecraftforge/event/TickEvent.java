// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraftforge.event;

/** Tick events; the server's Post comes after every level has ticked. */
public abstract class TickEvent {
    public abstract static class ServerTickEvent extends TickEvent {
        public static final class Post extends ServerTickEvent {
        }
    }
}
