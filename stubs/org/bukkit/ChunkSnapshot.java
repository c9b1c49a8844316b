package org.bukkit;

/**
 * Stand-in for the Bukkit API (stubs/): a copy of a chunk's type ids with each column's highest
 * non-air y.
 */
public class ChunkSnapshot {

    private final short[] ids;
    private final int[] highest = new int[16 * 16];

    ChunkSnapshot(short[] ids) {
        this.ids = ids;
        for (int i = 0; i < highest.length; i++) {
            int y = 255;
            while (y > 0 && ids[Chunk.index(i & 15, y, i >> 4)] == 0) {
                y--;
            }
            highest[i] = y;
        }
    }

    public int getHighestBlockYAt(int x, int z) {
        return highest[z << 4 | x];
    }

    public int getBlockTypeId(int x, int y, int z) {
        return ids[Chunk.index(x, y, z)];
    }
}
