package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkPopulateEvent;

/**
 * Stand-in for the Bukkit API (stubs/): a world of generated chunks. A chunk is generated and
 * loaded on first use; a new one fires ChunkLoadEvent, then ChunkPopulateEvent.
 */
public class World {

    private final String name;
    private final Map<Long, Chunk> chunks = new LinkedHashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Chunk[] getLoadedChunks() {
        return chunks.values().toArray(new Chunk[0]);
    }

    public Chunk getChunkAt(int x, int z) {
        long key = ((long) x << 32) | (z & 0xFFFFFFFFL);
        Chunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new Chunk(this, x, z);
            chunks.put(key, chunk);
            Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(chunk, true));
            Bukkit.getPluginManager().callEvent(new ChunkPopulateEvent(chunk));
        }
        return chunk;
    }

    public Chunk getChunkAt(Location location) {
        return location.getBlock().getChunk();
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(getChunkAt(x >> 4, z >> 4), x, y, z);
    }
}
