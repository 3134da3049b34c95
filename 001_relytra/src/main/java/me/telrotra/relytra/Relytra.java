package me.telrotra.relytra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class Relytra extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {

    public HashMap<UUID, Long> cooldowns = new HashMap<>();

    @Override
    public void onEnable() {
        getConfig().options().copyDefaults(true);
        saveConfig();
        checkConfigParticleValue();
        getLogger().info("Enabled");
        getCommand("relytra").setExecutor(this);
        getCommand("relytra").setTabCompleter(this);
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        getLogger().info("Disabled");
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player p = (Player) sender;

        if (args.length > 0) {
            if (args[0].equalsIgnoreCase("reload")) {
                reloadConfig();
                checkConfigParticleValue();
                if (!getConfig().getString("messages.reload").equalsIgnoreCase("none")) {
                    p.sendMessage(Util.colored(getConfig().getString("messages.reload")));
                }
            }

            if (args[0].equalsIgnoreCase("set")) {
                if (args.length > 2 && args[1].equalsIgnoreCase("glide-particles")) {
                    if (!args[2].isEmpty() && isParticleName(args[2])) {
                        getConfig().set("features.glide-particles.name", args[2]);
                        saveConfig();
                        p.sendMessage(Util.colored(getConfig().getString("messages.glide-particles-name-changed").replace("<name>", args[2])));
                    }
                }
            }
            return true;
        }
        p.sendMessage(Util.colored("&6" + getDescription().getName() + " &8| &7" + getDescription().getVersion() + " &8| &5" + getDescription().getAuthors()));
        p.sendMessage(Util.colored("&6https://www.spigotmc.org/resources/relytra.75775"));
        return true;
    }

    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> argsList = new ArrayList<>();

        if (args.length == 1) {
            argsList.add("reload");
            argsList.add("set");
        } else if (args.length == 2 && !args[0].equalsIgnoreCase("reload")) {
            argsList.clear();
            argsList.add("glide-particles");
        } else if (args.length == 3) {
            if (args[1].equalsIgnoreCase("glide-particles")) {
                argsList.clear();
                for (Particle p : Particle.values()) {
                    argsList.add(p.name());
                }
            }
        }
        return argsList;
    }

    @EventHandler
    public void onPlayerMove(EntityToggleGlideEvent e) {
        if (e.getEntity() instanceof Player) {
            Player p = (Player) e.getEntity();
            if (e.isGliding()) {
                if (!getConfig().getString("permissions.glide").equalsIgnoreCase("all")) {
                    if (!p.hasPermission(getConfig().getString("permissions.glide"))) {
                        e.setCancelled(true);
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
        if (p.isGliding()) {
            if (getConfig().getBoolean("features.glide-particles.enabled")) {
                if (p.hasPermission(getConfig().getString("permissions.glide-particles"))) {
                    p.getLocation().getWorld().spawnParticle(
                            Particle.valueOf(getConfig().getString("features.glide-particles.name")),
                            p.getLocation(),
                            getConfig().getInt("features.glide-particles.count"),
                            getConfig().getInt("features.glide-particles.offsetX"),
                            getConfig().getInt("features.glide-particles.offsetY"),
                            getConfig().getInt("features.glide-particles.offsetZ"));
                }
            }
        }
    }

    @EventHandler
    public void onPickupItem(EntityPickupItemEvent e) {
        if (e.getEntity() instanceof Player) {
            Player p = (Player) e.getEntity();
            if (e.isCancelled()) {
                p.sendMessage("true");
            }

            if (e.getItem().getItemStack().getType() == Material.ELYTRA) {
                if (getConfig().getBoolean("pickup-permission-required")) {
                    if (!p.hasPermission(getConfig().getString("permissions.pickup"))) {
                        e.setCancelled(true);
                        if (!cooldowns.containsKey(p.getUniqueId())) {
                            cooldowns.put(p.getUniqueId(), System.currentTimeMillis());
                            if (!getConfig().getString("messages.pickup-no-permission").equalsIgnoreCase("none")) {
                                p.sendMessage(Util.colored(getConfig().getString("messages.pickup-no-permission")));
                            }
                        } else {
                            long time = cooldowns.get(p.getUniqueId())/1000 + 5 - (System.currentTimeMillis() / 1000);
                            if (time < 1) {
                                cooldowns.remove(p.getUniqueId());
                            }
                        }
                    }
                }
            }

            if (e.getItem().getItemStack().getType() == Material.ELYTRA) {
                if (getConfig().getBoolean("permission-mode"))
                    if (getConfig().getBoolean("pickup-permission-required"))
                        if (!p.hasPermission("relytra.elytra.pickup") || !p.isOp()) {
                            e.setCancelled(true);
                        }
            }

        }
    }

    private boolean isParticleName(String name) {
        try {
            Particle.valueOf(name);
            return true;
        } catch (IllegalArgumentException error) {
            return false;
        }
    }

    private void checkConfigParticleValue() {
        try {
            Particle.valueOf(getConfig().getString("features.glide-particles.name"));
        } catch (Exception error) {
            getLogger().warning(Util.colored("Particle '"+getConfig().getString("features.glide-particles.name")+"' - not exist. It was replaced by default: CLOUD"));
            getConfig().set("features.glide-particles.name", "CLOUD");
            saveConfig();
        }
    }
}
