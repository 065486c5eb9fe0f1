/*
 * Mod entry point: the constructor hooks a setup listener onto the mod bus group, and that
 * listener only prints load messages. The nested ServerEvents class listens on the Forge bus for
 * server start and hands the overworld to TripwireEventHandler. Until that has run, the event
 * handlers find no tracker and return early.
 */
package net.weldedor;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("tripwiredupemod")
public class WeldeDorMod {
    
    public WeldeDorMod(FMLJavaModLoadingContext context) {
        BusGroup modBusGroup = context.getModBusGroup();
        
        // Register setup event
        FMLCommonSetupEvent.getBus(modBusGroup).addListener(this::setup);
    }
    
    private void setup(FMLCommonSetupEvent event) {
        System.out.println("[WeldeDor] Mod loaded successfully!");
        System.out.println("[WeldeDor] Redstone-triggered tripwire duplication enabled!");
        System.out.println("[WeldeDor] Awaiting server initialization...");
    }
    
    /**
     * Handle server start to initialize the state tracker on the overworld.
     */
    @Mod.EventBusSubscriber(modid = "tripwiredupemod", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ServerEvents {
        @SubscribeEvent
        public static void onServerStarted(ServerStartedEvent event) {
            MinecraftServer server = event.getServer();
            
            // The tracker is bound to the overworld, so its cooldown ticks come from overworld
            // game time whichever dimension raised the event.
            ServerLevel overworld = server.getLevel(Level.OVERWORLD);
            if (overworld != null) {
                // Each server start builds a new tracker, which drops any earlier armed states,
                // edge flags and cooldowns.
                TripwireEventHandler.initializeTracker(overworld);
                System.out.println("[WeldeDor] State tracker initialized on server start");
            }
        }
    }
}
