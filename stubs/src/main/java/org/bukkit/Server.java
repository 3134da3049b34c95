// Stand-in for the Bukkit Server and for the Minecraft server that hosts plug-ins, which no
// registry here serves: it loads plug-ins and turns typed lines into player commands and world events.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.world.ChunkPopulateEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private static final String USAGE = "Usage: join NAME [op] [PERMISSION...] | NAME /LABEL [ARGS...] | tab NAME /LABEL [ARGS...]"
            + " | glide NAME | move NAME | wear NAME MATERIAL | pickup NAME MATERIAL | inv NAME | populate WORLD MATERIAL... | stop";

    /** Every line printed, in order. */
    public final List<String> out = new ArrayList<>();
    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        // Each new Server replaces the one Bukkit.getServer returns, so every test gets its own;
        // Bukkit's own setServer refuses to set the server a second time.
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        File[] jars = server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                server.load(jar);
            } catch (Exception error) {
                server.print("Could not load " + jar + ": " + error);
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
            server.run(line);
        server.plugins.forEach(JavaPlugin::onDisable);
    }

    /** Loads a plug-in jar, or a folder of its classes, registers its commands and enables it. */
    public JavaPlugin load(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()), loader);
        description.getCommands().forEach((name, properties) -> {
            PluginCommand command = plugin.getCommand(name);
            commands.put(name, command);
            if (properties != null && properties.get("aliases") instanceof List<?> aliases)
                aliases.forEach(alias -> commands.put(alias.toString(), command));
        });
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Carries out one typed line and gives back what it printed. */
    public List<String> run(String line) {
        int start = out.size();
        String[] words = (line.startsWith("tab ") ? line : line.trim()).split(" +", -1);
        try {
            switch (words[0]) {
                case "join" -> {
                    boolean op = words.length > 2 && words[2].equals("op");
                    players.put(words[1], new Player(words[1], op, Arrays.asList(words).subList(op ? 3 : 2, words.length), getWorld("world")));
                    print(words[1] + " joined");
                }
                case "tab" -> {
                    PluginCommand command = command(words[2]);
                    print(String.valueOf(command.getTabCompleter().onTabComplete(player(words[1]), command, words[2].substring(1), Arrays.copyOfRange(words, 3, words.length))));
                }
                case "glide" -> {
                    Player player = player(words[1]);
                    EntityToggleGlideEvent event = new EntityToggleGlideEvent(player, true);
                    pluginManager.callEvent(event);
                    player.setGliding(!event.isCancelled());
                    print(player.getName() + " gliding: " + player.isGliding());
                }
                case "move" -> pluginManager.callEvent(new PlayerMoveEvent(player(words[1])));
                case "wear" -> player(words[1]).getInventory().setChestplate(new ItemStack(Material.valueOf(words[2])));
                case "pickup" -> {
                    Player player = player(words[1]);
                    EntityPickupItemEvent event = new EntityPickupItemEvent(player, new Item(new ItemStack(Material.valueOf(words[2]))));
                    pluginManager.callEvent(event);
                    if (!event.isCancelled())
                        player.getInventory().addItem(event.getItem().getItemStack());
                    print(player.getName() + " picked up " + words[2] + ": " + !event.isCancelled());
                }
                case "inv" -> print(player(words[1]).getInventory().toString());
                case "populate" -> {
                    List<ItemFrame> frames = new ArrayList<>();
                    for (String material : Arrays.copyOfRange(words, 2, words.length))
                        frames.add(new ItemFrame(new ItemStack(Material.valueOf(material))));
                    pluginManager.callEvent(new ChunkPopulateEvent(new Chunk(getWorld(words[1]), frames)));
                    print("frames: " + frames);
                }
                default -> {
                    PluginCommand command = command(words[1]);
                    if (command == null)
                        print("Unknown command");
                    else
                        command.getExecutor().onCommand(player(words[0]), command, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
                }
            }
        } catch (IllegalArgumentException error) {
            print(error.getMessage() + "\n" + USAGE);
        } catch (IndexOutOfBoundsException error) {
            print(USAGE);
        } catch (RuntimeException error) {
            print("An internal error occurred: " + error);
        }
        return new ArrayList<>(out.subList(start, out.size()));
    }

    public void print(String line) {
        out.add(line);
        System.out.println(line);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public World getWorld(String name) {
        // Any name gives a world, made on first use, so both listed and unlisted worlds exist;
        // Bukkit's getWorld returns null for a world that is not loaded.
        return worlds.computeIfAbsent(name, World::new);
    }

    private Player player(String name) {
        if (!players.containsKey(name))
            throw new IllegalArgumentException("No player " + name);
        return players.get(name);
    }

    private PluginCommand command(String word) {
        if (!word.startsWith("/"))
            throw new IllegalArgumentException("A command starts with /");
        return commands.get(word.substring(1).toLowerCase());
    }
}
