// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraft.resources;

/** A typed name, such as the key of a dimension. */
public final class ResourceKey<T> {
    private ResourceKey() {
    }

    public static <T> ResourceKey<T> create(String location) {
        return new ResourceKey<>();
    }
}
