// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.event.Event;

/** Called when a newly generated chunk has been filled with its structures. */
public class ChunkPopulateEvent extends Event {
    private final Chunk chunk;

    public ChunkPopulateEvent(Chunk chunk) {
        this.chunk = chunk;
    }

    public Chunk getChunk() {
        return chunk;
    }
}
