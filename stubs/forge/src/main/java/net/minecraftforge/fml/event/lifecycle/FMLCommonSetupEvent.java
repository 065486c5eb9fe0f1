// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Posted on each mod's bus group once the mods are constructed. */
public final class FMLCommonSetupEvent {
    public static EventBus<FMLCommonSetupEvent> getBus(BusGroup group) {
        return group.busFor(FMLCommonSetupEvent.class);
    }
}
