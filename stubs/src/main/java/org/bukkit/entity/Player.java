// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements Entity, CommandSender {
    private final String name;
    private final boolean op;
    private final Set<String> permissions;
    private final Location location;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean gliding;

    public Player(String name, boolean op, Collection<String> permissions, World world) {
        this.name = name;
        this.op = op;
        this.permissions = new HashSet<>(permissions);
        this.location = new Location(world);
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        // Derived from the name by UUID.nameUUIDFromBytes, so equal names give equal ids; Bukkit
        // returns the account's own id.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public boolean isOp() {
        return op;
    }

    /** True when the permission was granted, and for an op. */
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public boolean isGliding() {
        return gliding;
    }

    public void setGliding(boolean gliding) {
        this.gliding = gliding;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + message);
    }
}
