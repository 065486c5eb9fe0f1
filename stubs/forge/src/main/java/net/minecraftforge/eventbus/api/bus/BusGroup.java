// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraftforge.eventbus.api.bus;

import java.util.HashMap;
import java.util.Map;

/** A group of buses, one per event type, such as a mod's own bus group. */
public final class BusGroup {
    private final Map<Class<?>, EventBus<?>> buses = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> EventBus<T> busFor(Class<T> type) {
        return (EventBus<T>) buses.computeIfAbsent(type, ignored -> new EventBus<T>());
    }
}
