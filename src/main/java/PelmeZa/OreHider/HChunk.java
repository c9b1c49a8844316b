package PelmeZa.OreHider;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;

/**
 * A special class for operating with chunks.
 *
 * 
 */
public class HChunk implements Externalizable {

    /**
     * Changing this breaks reading of previously saved data. Holds the hidden ores of one chunk,
     * with x and z in chunk coordinates.
     */
    private static final long serialVersionUID = 4L;
    /**
     * Coordinates of the chunk.
     */
    protected int x,  z;
    /**
     * The status.
     */
    public transient boolean init = true;
    /**
     * Status of corruption at downloading chunks to memory
     */
    public transient boolean corrupted = false;
    /**
     * The ore storage.
     */
    private List<Ore> ore;

    /**
     *
     * @return the list of ore.
     */
    public List<Ore> getOre() {
        return ore;
    }

    /**
     *
     * @param ore a list of ore.
     */
    public void setOre(List<Ore> ore) {
        this.ore = ore;
    }

    public HChunk() {
        this.ore = new ArrayList<>();
    }

    
    /**
     *
     * @param x is chunk x coordinate
     * @param z is chunk z coordinate
     */
    public HChunk(int x, int z) {
        this.x = x;
        this.z = z;
        this.ore = new ArrayList<>();
    }

    /**
     * add a block to list.
     *
     * @param x block x coordinate
     * @param y block y coordinate
     * @param z block z coordinate
     * @param id in table
     * @param data replace data
     */
    public void add(int x, int y, int z, int id, byte data) {
        this.ore.add(new Ore(x, y, z, id, data));
        // Marks the chunk for saving in Sector.writeExternal.
        this.init = true;
    }

    /**
     *
     * @param o you can remove it
     */
    public void remove(Ore o) {
        // Ore equality uses position only, so this removes the ore at that spot whatever its id.
        this.ore.remove(o);
    }

    /**
     *
     * @param x is chunk cord
     * @param y is chunk cord
     * @param z is chunk cord
     * @return if it is a ore or not
     */
    public Ore whatIsThis(int x, int y, int z) {
        // Linear scan that returns the first ore at the position, or null.
        for (Ore o : this.ore) {
            if (o.isIt(x, y, z)) return o;
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // Two HChunks compare equal when their chunk coordinates match.
        if (obj instanceof HChunk && this.x == ((HChunk) obj).x && this.z == ((HChunk) obj).z) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: x=2, z=3 gives 17*(17*7+2)+3 = 2060.
        int hash = 7;
        hash = 17 * hash + this.x;
        hash = 17 * hash + this.z;
        return hash;
    }

    /**
     * Format: x, z, ore count, then one Ore record per ore, which readExternal expects in the same
     * order.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(x);
        out.writeInt(z);
        //writing array of ids
        out.writeInt(ore.size());
        for (Ore o : ore) {
            o.writeExternal(out);
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        x = in.readInt();
        z = in.readInt();
        //reading ore array
        int length = in.readInt();
        // Replaces the existing list rather than appending to it.
        ore = new ArrayList<>(length);
        for (int i = 0; i < length; i++){
            Ore o = new Ore();
            o.readExternal(in);
            ore.add(o);
        }
    }
    
    /**
     * Restores the stored ore blocks in the chunk and clears the list.
     * @param ch is a Chunk instance.
     * @return amount of blocks restored.
     */
    public int revive(Chunk ch){
        // Physics is off, so neighbours are not updated while blocks are restored. Afterwards the
        // list is emptied and the count returned.
        for (Ore o : ore){
            o.getBlock(ch).setTypeIdAndData(o.id, (byte)o.data, false);
        }
        int size = ore.size();
        ore.clear();
        return size;
    }
}
