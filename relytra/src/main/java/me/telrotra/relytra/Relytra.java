/*
 * Bukkit plug-in that limits gliding, wearing and picking up elytra by configurable permission
 * nodes, draws particles behind gliding players, and empties or refills item frames holding an
 * elytra in newly populated chunks. The one class is plug-in, listener, command executor and tab
 * completer at once; onEnable wires it into all three roles after making sure the stored config is
 * complete and its particle name is valid. Every handler reads its settings from getConfig on each
 * call, so changes made by the reload and set subcommands apply to the next event without
 * registering anything again. A permission node of "all" skips the matching check, and the reload,
 * glide and pickup message texts can be set to "none" to send nothing.
 */
package me.telrotra.relytra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.world.ChunkPopulateEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class Relytra extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {
    /**
     * Player UUID mapped to the millisecond time of the last pickup-denied message.
     */
    public HashMap<UUID, Long> cooldowns = new HashMap<>();

    @Override
    public void onEnable() {
        // Copies keys missing from the user's file out of the bundled defaults, and saveConfig
        // writes them back to disk.
        getConfig().options().copyDefaults(true);
        saveConfig();
        // Runs after saveConfig, so a bad or missing name is replaced on top of the copied
        // defaults; it has to run before any move event, because onPlayerMove parses the name with
        // Particle.valueOf on every call.
        checkConfigParticleValue();
        getLogger().info("Enabled");
        getCommand("elytra").setExecutor(this);
        getCommand("elytra").setTabCompleter(this);
        // Registering the listener last means no handler can read the config before the particle
        // name has been checked.
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        getLogger().info("Disabled");
    }

    // Commands
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Each branch below tests its own words, and reload, set, glide-particles,
        // replace-with-custom-item, enabled and item exclude one another, so at most one branch
        // acts; any other input matches none and the sender gets no reply.
        if (args.length > 0) {
            if (args[0].equalsIgnoreCase("reload")) {
                reloadConfig();
                checkConfigParticleValue();
                // A message text of "none" suppresses the reply.
                if (!getConfig().getString("messages.reload").equalsIgnoreCase("none")) {
                    sender.sendMessage(Util.colored(getConfig().getString("messages.reload")));
                }
            }
            // args.length > 2 guarantees args[2] exists before it is read.
            if (args[0].equalsIgnoreCase("set") && args.length > 2 && args[1].equalsIgnoreCase("glide-particles") && !args[2].isEmpty() && isParticleName(args[2])) {
                getConfig().set("features.glide-particles.name", args[2]);
                saveConfig();
                sender.sendMessage(Util.colored(getConfig().getString("messages.glide-particles-name-changed").replace("<name>", args[2])));
            }
            if (args[0].equalsIgnoreCase("set") && args.length > 2 && args[1].equalsIgnoreCase("replace-with-custom-item") && args[2].equalsIgnoreCase("enabled")) {
                // Flips the stored value instead of reading it from the arguments.
                boolean newValue = !getConfig().getBoolean("elytra-spawn-controll.replace-with-custom-item.enabled");

                getConfig().set("elytra-spawn-controll.replace-with-custom-item.enabled", newValue);
                saveConfig();
                if (newValue)
                    sender.sendMessage(Util.colored(getConfig().getString("messages.replace-with-custom-item-enabled-changed-to-true")));
                else
                    sender.sendMessage(Util.colored(getConfig().getString("messages.replace-with-custom-item-enabled-changed-to-false")));
            }
            // Needs four words, e.g. "set replace-with-custom-item item stone", which stores
            // STONE, the form onChunkPopulate reads back.
            if (args[0].equalsIgnoreCase("set") && args.length > 3 && args[1].equalsIgnoreCase("replace-with-custom-item") && args[2].equalsIgnoreCase("item") && !args[3].isEmpty()) {
                // Names are matched in upper case; getMaterial returns null for unknown names,
                // which stops before anything is saved.
                if (Material.getMaterial(args[3].toUpperCase()) == null) {
                    sender.sendMessage(Util.colored(getConfig().getString("messages.not-existed-item").replace("<name>", args[3])));
                    return true;
                }
                getConfig().set("elytra-spawn-controll.replace-with-custom-item.item", args[3].toUpperCase());
                saveConfig();
                sender.sendMessage(Util.colored(getConfig().getString("messages.replace-with-custom-item-enabled-changed").replace("<name>", args[3].toUpperCase())));
            }
        } else {
            // With no arguments, only the plugin name, version and authors are shown.
            sender.sendMessage(Util.colored("&6"+ this.getDescription().getName() +" &8| &7"+ this.getDescription().getVersion() +" &8| &5"+ this.getDescription().getAuthors()));
            sender.sendMessage(Util.colored("&6https://www.spigotmc.org/resources/relytra.75775"));
        }
        // Returning true for every input means Bukkit never prints the command's usage text.
        return true;
    }
    /**
     * Suggests the next word from how many words have been typed; Bukkit passes the partly typed
     * last word as the final element, so "/elytra " arrives as one empty word and gives reload and
     * set. The first levels are returned unfiltered, while particle and material names are
     * filtered by a case-blind prefix, e.g. "dia" keeps every material whose name starts with DIA.
     */
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> argsList = new ArrayList<>();
        if (args.length == 1) {
            argsList.add("reload");
            argsList.add("set");
        } else if (args.length == 2 && !args[0].equalsIgnoreCase("reload")) {
            argsList.clear();
            argsList.add("glide-particles");
            argsList.add("replace-with-custom-item");
        } else if (args.length == 3 && args[1].equalsIgnoreCase("glide-particles")) {
            argsList.clear();
            if (args[2].isEmpty())
                for (Particle p : Particle.values())
                    argsList.add(p.name());
            else
                for (Particle p : Particle.values())
                    if (p.toString().toLowerCase().startsWith(args[2].toLowerCase()))
                        argsList.add(p.name());
        } else if (args.length == 3 && args[1].equalsIgnoreCase("replace-with-custom-item")) {
            argsList.clear();
            argsList.add("enabled");
            argsList.add("item");
        } else if (args.length == 4 && args[2].equalsIgnoreCase("item")) {
            argsList.clear();
            if (args[3].isEmpty())
                for (Material m : Material.values())
                    argsList.add(m.name());
            else
                for (Material m : Material.values())
                    if (m.toString().toLowerCase().startsWith(args[3].toLowerCase()))
                        argsList.add(m.name());
        }
        // The list is never null; Bukkit would turn a null result into a list of player names,
        // whereas an empty list gives no suggestions.
        return argsList;
    }

    // Events
    @EventHandler
    public void onToggleGlide(EntityToggleGlideEvent e) {
        if (e.getEntity() instanceof Player) {
            Player p = (Player) e.getEntity();
            // Only the start of gliding is checked; an event for leaving glide is never cancelled
            // here, so a player can always stop.
            if (e.isGliding()) {
                String configPermission = getConfig().getString("permissions.glide");
                // The value "all" turns the permission check off entirely.
                if (!configPermission.equalsIgnoreCase("all")) {
                    if (!p.hasPermission(configPermission)) {
                        // Cancelling keeps the player out of glide; the message goes out on every
                        // attempt, with no cooldown unlike the pickup message.
                        e.setCancelled(true);
                        // The message text "none" suppresses the message.
                        if (!getConfig().getString("messages.glide-no-permission").equalsIgnoreCase("none")) {
                            p.sendMessage(Util.colored(getConfig().getString("messages.glide-no-permission")));
                        }
                    }
                }
            }
        }
    }
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        // Particles are spawned once per move event while gliding, with count and the three
        // offsets read from the config each time.
        if (p.isGliding()) {
            if (getConfig().getBoolean("features.glide-particles.enabled")) {
                // This node is checked on its own; it does not include the glide node, though a
                // player lacking that one cannot start gliding while the glide check is on.
                if (p.hasPermission(getConfig().getString("permissions.glide-particles"))) {
                    // Particle.valueOf throws on an unknown name; checkConfigParticleValue
                    // corrects the stored name at enable and reload.
                    p.getLocation().getWorld().spawnParticle(Particle.valueOf(getConfig().getString("features.glide-particles.name")),
                            p.getLocation(),
                            getConfig().getInt("features.glide-particles.count"),
                            getConfig().getDouble("features.glide-particles.offsetX"),
                            getConfig().getDouble("features.glide-particles.offsetY"),
                            getConfig().getDouble("features.glide-particles.offsetZ"));
                }
            }
        } else if (p.getInventory().getChestplate() != null) {
            // This check runs on every move event while the player is not gliding, so an elytra in
            // the chest slot is taken off as soon as the player moves.
            if (p.getInventory().getChestplate().getType() == Material.ELYTRA) {
                String configPermission = getConfig().getString("permissions.equip");
                if (!configPermission.equalsIgnoreCase("all")) {
                    if (!p.hasPermission(configPermission)) {
                        // Both paths clear the chest slot first and then pass the same stack on,
                        // either to the ground or into the inventory.
                        ItemStack elytra = p.getInventory().getChestplate();
                        // firstEmpty returns -1 when the inventory is full, so the elytra is
                        // dropped at the player's feet instead of being added.
                        if (p.getInventory().firstEmpty() == -1) {
                            p.getInventory().setChestplate(new ItemStack(Material.AIR));
                            p.getWorld().dropItem(p.getLocation(), elytra);
                        } else {
                            p.getInventory().setChestplate(new ItemStack(Material.AIR));
                            p.getInventory().addItem(elytra);
                        }
                        // This message has no "none" check, so it is sent every time an elytra is
                        // taken off.
                        p.sendMessage(Util.colored(getConfig().getString("messages.equip-no-permission")));
                    }
                }
            }
        }
    }
    @EventHandler
    public void onPickupItem(EntityPickupItemEvent e) {
        if (e.getEntity() instanceof Player) {
            Player p = (Player) e.getEntity();
            if (e.getItem().getItemStack().getType() == Material.ELYTRA) {
                // The cooldown only governs the message: every elytra pickup by a player without
                // this node is cancelled, whether or not a message goes out.
                String configPermission = getConfig().getString("permissions.pickup");
                if (!configPermission.equalsIgnoreCase("all")) {
                    if (!p.hasPermission(configPermission)) {
                        e.setCancelled(true);
                        // The first denial records the time and sends the message; later denials
                        // stay silent until an expired entry is removed, and only the denial after
                        // that removal sends again.
                        if (!cooldowns.containsKey(p.getUniqueId())) {
                            cooldowns.put(p.getUniqueId(), System.currentTimeMillis());

                            if (!getConfig().getString("messages.pickup-no-permission").equalsIgnoreCase("none")) {
                                p.sendMessage(Util.colored(getConfig().getString("messages.pickup-no-permission")));
                            }
                        } else if (cooldowns.get(p.getUniqueId()) / 1000 + 5 - System.currentTimeMillis() / 1000 < 1) {
                            cooldowns.remove(p.getUniqueId());
                        }
                    }
                }
            }

            // A second check, independent of the first: with both permission-mode and
            // pickup-permission-required true it demands the fixed node relytra.elytra.pickup or
            // operator status, even when permissions.pickup is all. It cancels silently and does
            // not touch cooldowns.
            if (e.getItem().getItemStack().getType() == Material.ELYTRA) {
                if (getConfig().getBoolean("permission-mode"))
                    if (getConfig().getBoolean("pickup-permission-required"))
                        if (!p.hasPermission("relytra.elytra.pickup") && !p.isOp()) {
                            e.setCancelled(true);
                        }
            }
        }
    }

    @EventHandler
    public void onChunkPopulate(ChunkPopulateEvent e) {
        // Only chunks in worlds named in elytra-spawn-controll.worlds are scanned, and only item
        // frames holding an elytra are changed; other frames and entities are left as they are.
        if (getConfig().getBoolean("elytra-spawn-controll.enabled")) {
            if (getConfig().getStringList("elytra-spawn-controll.worlds").contains(e.getChunk().getWorld().getName())) {
                if (e.getChunk().getEntities().length > 0) {
                    for (Entity entity : e.getChunk().getEntities()) {
                        if (entity instanceof ItemFrame) {
                            ItemFrame f = (ItemFrame) entity;
                            if (f.getItem().getType() == Material.ELYTRA) {
                                // The frame is emptied before the replacement is tried, so it
                                // stays empty if the replacement fails.
                                f.setItem(new ItemStack(Material.AIR));
                                if (getConfig().getBoolean("elytra-spawn-controll.replace-with-custom-item.enabled")) {
                                    // Any exception from reading or building the configured item
                                    // is caught here and logged; the frame then keeps the air set
                                    // above.
                                    try {
                                        // The stored name is upper-cased again here, so a
                                        // lower-case value written by hand into the file still
                                        // resolves.
                                        f.setItem(new ItemStack(Material.getMaterial(getConfig().getString("elytra-spawn-controll.replace-with-custom-item.item").toUpperCase())));
                                    } catch (Exception error) {
                                        getLogger().warning(Util.colored("Error with replacing spawned itemframe that contains an elytra with &c" + getConfig().getString("elytra-spawn-controll.replace-with-custom-item.item") + " &r(replaced with air)"));
                                    }
                                }
                                if (getConfig().getBoolean("elytra-spawn-controll.notify")) {
                                    // Sent once for every elytra frame found, so a chunk with
                                    // several frames notifies several times.
                                    Bukkit.getOnlinePlayers().stream().filter(p -> p.hasPermission(getConfig().getString("permissions.elytra-spawn-controll-notify"))).forEach(p -> p.sendMessage(Util.colored(getConfig().getString("messages.notification-elytra-spawned").replace("<world>", e.getChunk().getWorld().getName()))));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same exact, case-sensitive lookup as onPlayerMove, so a name accepted here can
     * later be spawned; it is called only with a command argument, which is never null.
     */
    private boolean isParticleName(String name) {
        try {
            Particle.valueOf(name);
            return true;
        } catch (IllegalArgumentException error) {
            return false;
        }
    }

    /**
     * Enum.valueOf throws for both an unknown and a null name; either case resets the name to
     * CLOUD and saves it.
     */
    private void checkConfigParticleValue() {
        try {
            Particle.valueOf(getConfig().getString("features.glide-particles.name"));
        } catch (Exception error) {
            getLogger().warning(Util.colored("Particle '" + getConfig().getString("features.glide-particles.name") + "' - not exist. It was replaced by default: CLOUD"));
            getConfig().set("features.glide-particles.name", "CLOUD");
            // Saving at once keeps the file on disk the same as the value onPlayerMove will read.
            saveConfig();
        }
    }
}
