package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Stand-in for the Bukkit API (stubs/): one block of a loaded chunk, at world coordinates.
 */
public class Block {

    private final Chunk chunk;
    private final int x, y, z;

    public Block(Chunk chunk, int x, int y, int z) {
        this.chunk = chunk;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public World getWorld() {
        return chunk.getWorld();
    }

    public Chunk getChunk() {
        return chunk;
    }

    public Location getLocation() {
        return new Location(getWorld(), x, y, z);
    }

    public Block getRelative(int dx, int dy, int dz) {
        return getWorld().getBlockAt(x + dx, y + dy, z + dz);
    }

    /**
     * @return the material, or null for a type id the stand-in does not name.
     */
    public Material getType() {
        return Material.getMaterial(getTypeId());
    }

    public int getTypeId() {
        return chunk.getTypeId(x & 15, y, z & 15);
    }

    public byte getData() {
        return chunk.getData(x & 15, y, z & 15);
    }

    public void setType(Material type) {
        setTypeIdAndData(type.getId(), (byte) 0, true);
    }

    /**
     * There is no physics in the stand-in, so applyPhysics changes nothing.
     */
    public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
        chunk.set(x & 15, y, z & 15, type, data);
        return true;
    }

    public boolean isEmpty() {
        return getTypeId() == Material.AIR.getId();
    }

    /**
     * Water or lava, flowing or still: ids 8 to 11.
     */
    public boolean isLiquid() {
        return getTypeId() >= Material.WATER.getId() && getTypeId() <= Material.STATIONARY_LAVA.getId();
    }
}
