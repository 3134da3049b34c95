// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Entity;

public class Chunk {
    private final World world;
    private final List<? extends Entity> entities;

    public Chunk(World world, List<? extends Entity> entities) {
        this.world = world;
        this.entities = entities;
    }

    public World getWorld() {
        return world;
    }

    public Entity[] getEntities() {
        return entities.toArray(new Entity[0]);
    }
}
