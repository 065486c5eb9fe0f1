// Stand-in for Minecraft/Forge (no registry serves them): written from 002's calls.
package standin.forge;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Forge's part: finds the mods declared in META-INF/mods.toml on the class path, constructs each
 * {@code @Mod} class, registers its event subscribers, runs common setup, and then runs a server
 * and posts game events to the subscribers by their parameter type.
 */
public final class ModLoader {
    /**
     * Mod ids are found by matching modId lines with this pattern rather than by parsing TOML, so
     * a modId written as a single-quoted string is missed here, though Forge's TOML reading
     * accepts it.
     */
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");

    private final List<Method> subscribers = new ArrayList<>();

    /** Loads every mod that a mods.toml on the class path declares. */
    public static ModLoader load() throws IOException, ReflectiveOperationException, URISyntaxException {
        ModLoader loader = new ModLoader();
        Enumeration<URL> tomls = Thread.currentThread().getContextClassLoader().getResources("META-INF/mods.toml");
        if (!tomls.hasMoreElements()) {
            throw new IOException("no META-INF/mods.toml on the class path");
        }
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            List<Class<?>> classes = classesBeside(toml);
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (String line : text.split("\n")) {
                Matcher matcher = MOD_ID.matcher(line);
                if (matcher.find()) {
                    loader.loadMod(matcher.group(1), classes);
                }
            }
        }
        return loader;
    }

    /** Starts a server and posts ServerStartedEvent. */
    public MinecraftServer startServer() {
        MinecraftServer server = new MinecraftServer();
        post(new ServerStartedEvent(server));
        return server;
    }

    /** One server tick: every level advances, then the tick's Post event. */
    public void tick(MinecraftServer server) {
        server.tickLevels();
        post(new TickEvent.ServerTickEvent.Post());
    }

    /** Delivers a game event to every subscriber whose parameter accepts it. */
    public void post(Object event) {
        for (Method subscriber : subscribers) {
            if (subscriber.getParameterTypes()[0].isInstance(event)) {
                try {
                    subscriber.invoke(null, event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Subscriber " + subscriber + " failed", e.getCause());
                }
            }
        }
    }

    private void loadMod(String modId, List<Class<?>> classes) throws ReflectiveOperationException {
        Class<?> main = null;
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                main = type;
            }
        }
        if (main == null) {
            throw new IllegalStateException("no @Mod class for mod id " + modId);
        }
        BusGroup modBusGroup = new BusGroup();
        main.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBusGroup));
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // An EventBusSubscriber left with the empty default modid never matches here, because
            // the pattern requires a non-empty id; Forge instead assigns such a class to the mod
            // of its file.
            if (subscriber != null && subscriber.modid().equals(modId)
                    && subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE) {
                for (Method method : type.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(SubscribeEvent.class)
                            && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 1) {
                        method.setAccessible(true);
                        subscribers.add(method);
                    }
                }
            }
        }
        // Common setup is posted right after this one mod is constructed, before later mods load;
        // Forge constructs every mod before posting common setup.
        FMLCommonSetupEvent.getBus(modBusGroup).post(new FMLCommonSetupEvent());
    }

    /** The classes in the same class folder as the mods.toml. */
    private static List<Class<?>> classesBeside(URL toml)
            throws IOException, ClassNotFoundException, URISyntaxException {
        List<String> names = new ArrayList<>();
        Path root = Path.of(toml.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            files.forEach(file -> names.add(root.relativize(file).toString().replace('\\', '/')));
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".class") && !name.contains("module-info")) {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.')));
            }
        }
        return classes;
    }
}
