// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        Bukkit.getServer().print(name + ": " + count + " " + particle + " " + offsetX + " " + offsetY + " " + offsetZ);
    }

    public Item dropItem(Location location, ItemStack item) {
        Bukkit.getServer().print(name + ": dropped " + item);
        // Returns a new Item without spawning anything; Bukkit adds the dropped item entity to the
        // world.
        return new Item(item);
    }
}
