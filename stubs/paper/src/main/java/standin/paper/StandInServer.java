// Stand-in for the Paper server/API (no registry serves it): written from the plug-ins' calls.
package standin.paper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server: worlds, a scheduler, a plug-in manager, and a loader that starts the plug-in whose
 * plugin.yml is on the class path the way the real server starts a plug-in jar.
 */
public final class StandInServer {
    private final List<World> worlds = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();

    public StandInServer() {
        Bukkit.setServer(this);
    }

    public World createWorld() {
        World world = new World();
        worlds.add(world);
        return world;
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Reads plugin.yml, creates its main class and enables it. */
    public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
        Map<String, String> description = readPluginYml();
        String main = description.get("main");
        if (main == null || description.get("name") == null) {
            throw new IOException("plugin.yml names no name or main class");
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        plugins.add(plugin);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    /** Runs server ticks: every world's game time advances, then the due tasks run. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            worlds.forEach(World::tick);
            scheduler.tick();
        }
    }

    public <T extends Event> T callEvent(T event) {
        pluginManager.callEvent(event);
        return event;
    }

    /** Disables the plug-ins, last loaded first. */
    public void stop() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            pluginManager.disablePlugin(plugins.get(i));
        }
        plugins.clear();
    }

    private static Map<String, String> readPluginYml() throws IOException {
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("plugin.yml");
        if (in == null) {
            throw new IOException("no plugin.yml on the class path");
        }
        Map<String, String> values = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                int colon = line.indexOf(':');
                if (colon > 0 && !line.startsWith(" ") && !line.startsWith("#")) {
                    values.put(line.substring(0, colon).trim(),
                            line.substring(colon + 1).trim().replaceAll("^['\"]|['\"]$", ""));
                }
            }
        }
        return values;
    }
}
