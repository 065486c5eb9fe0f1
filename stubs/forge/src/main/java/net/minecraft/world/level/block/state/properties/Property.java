// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block property with its allowed values; the first value is the default. */
public final class Property<T> {
    private final String name;
    private final List<T> values;

    public Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public static Property<Boolean> bool(String name) {
        return new Property<>(name, List.of(false, true));
    }

    public String getName() {
        return name;
    }

    public boolean allows(Object value) {
        return values.contains(value);
    }

    public T defaultValue() {
        return values.get(0);
    }

    @Override
    public String toString() {
        return name;
    }
}
