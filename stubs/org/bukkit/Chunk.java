package org.bukkit;

import org.bukkit.block.Block;

/**
 * Stand-in for the Bukkit API (stubs/): 16 x 256 x 16 blocks of type id and data, filled by a
 * deterministic generator.
 */
public class Chunk {

    private final World world;
    private final int x, z;
    private final short[] ids = new short[65536];
    private final byte[] data = new byte[65536];

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
        generate();
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public World getWorld() {
        return world;
    }

    /**
     * @param x, y, z are coordinates inside the chunk.
     */
    public Block getBlock(int x, int y, int z) {
        return new Block(this, (this.x << 4) + x, y, (this.z << 4) + z);
    }

    public ChunkSnapshot getChunkSnapshot(boolean includeMaxBlockY, boolean includeBiome, boolean includeBiomeTemp) {
        return new ChunkSnapshot(ids.clone());
    }

    /**
     * Type id at coordinates inside the chunk; above and below the world it is air.
     */
    public int getTypeId(int x, int y, int z) {
        return y < 0 || y > 255 ? 0 : ids[index(x, y, z)];
    }

    public byte getData(int x, int y, int z) {
        return y < 0 || y > 255 ? 0 : data[index(x, y, z)];
    }

    public void set(int x, int y, int z, int id, int data) {
        if (y >= 0 && y <= 255) {
            ids[index(x, y, z)] = (short) id;
            this.data[index(x, y, z)] = (byte) data;
        }
    }

    static int index(int x, int y, int z) {
        return y << 8 | z << 4 | x;
    }

    /**
     * Bedrock at y 0, stone up to y 59, dirt up to 62, grass at 63, air above. In every chunk: a
     * cave of air at x 6..9, y 31..33, z 6..9 with water on its floor at y 30, coal ore in its wall
     * at (5, 31, 7), and one buried ore of each kind at the places in ORES.
     */
    private void generate() {
        for (int i = 0; i < 16 * 16; i++) {
            set(i & 15, 0, i >> 4, Material.BEDROCK.getId(), 0);
            for (int y = 1; y <= 63; y++) {
                Material m = y <= 59 ? Material.STONE : y <= 62 ? Material.DIRT : Material.GRASS;
                set(i & 15, y, i >> 4, m.getId(), 0);
            }
        }
        for (int i = 0; i < 4 * 4 * 4; i++) {
            int y = 30 + (i >> 4);
            set(6 + (i & 3), y, 6 + (i >> 2 & 3), y == 30 ? Material.STATIONARY_WATER.getId() : 0, 0);
        }
        for (int[] ore : ORES) {
            set(ore[1], ore[2], ore[3], ore[0], 0);
        }
    }

    /**
     * Type id, x, y, z of each ore.
     */
    private static final int[][] ORES = {
        {Material.COAL_ORE.getId(), 5, 31, 7},
        {Material.GOLD_ORE.getId(), 2, 12, 2},
        {Material.IRON_ORE.getId(), 4, 20, 12},
        {Material.COAL_ORE.getId(), 12, 40, 3},
        {Material.LAPIS_ORE.getId(), 12, 25, 12},
        {Material.DIAMOND_ORE.getId(), 3, 8, 8},
        {Material.REDSTONE_ORE.getId(), 10, 14, 10},
        {Material.EMERALD_ORE.getId(), 8, 50, 13}};
}
