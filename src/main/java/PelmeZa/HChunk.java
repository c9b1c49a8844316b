/*
 * Records the hidden ores of one chunk as chunk-local Ore entries, with the chunk's x and z as its
 * identity for equals and hashCode. writeExternal stores x, z, the ore count and then each Ore's
 * own fields, and readExternal reads them back in the same order. revive writes each stored block
 * back into a live chunk and empties the list. Because init and corrupted are transient and
 * deserialisation goes through the public no-argument constructor, a chunk read back always starts
 * with init true and corrupted false.
 */
package PelmeZa;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;

public class HChunk implements Externalizable {

    // <editor-fold defaultstate="collapsed" desc="Other">    
    private static final long serialVersionUID = 4L;

    protected int x;
    protected int z;

    @Override
    public boolean equals(Object obj) {

        // Only x and z count. The ore list and flags are ignored.
        if (obj instanceof HChunk && this.x == ((HChunk) obj).x && this.z == ((HChunk) obj).z) return true;

        return false;
    }

    @Override
    public int hashCode() {

        // For x 1 and z 2: 17 * 7 + 1 = 120, then 17 * 120 + 2 = 2042.
        int hash = 7;
        hash = 17 * hash + this.x;
        hash = 17 * hash + this.z;

        return hash;
    }

    public transient boolean init = true; // Показывает был ли обыскан чанк.
    public transient boolean corrupted = false; // Было ли изменение в файле чанка

    // </editor-fold>
    private List<Ore> ore = new ArrayList<Ore>();

    // <editor-fold defaultstate="collapsed" desc="Other">        
    public List<Ore> getOre() {

        return this.ore;
    }

    public void setOre(List<Ore> ore) {

        this.ore = ore;
    }
    // </editor-fold>

    public HChunk() {

    }

    public HChunk(int x, int z) {

        this.x = x;
        this.z = z;
    }

    /**
     * The Ore constructor reduces the coordinates to chunk-local ones. No duplicate check is made,
     * so the same position can be stored twice.
     */
    public void add(int x, int y, int z, int id, byte data) {

        ore.add(new Ore(x, y, z, id, data));
        this.init = true;
    }

    public void remove(Ore o) {

        // Ore.equals compares position only, so the first entry at that position is removed
        // whatever its id.
        ore.remove(o);
    }

    /**
     * World or local coordinates both work because isIt reduces them first; returns the first
     * match or null.
     */
    public Ore whatIsThis(int x, int y, int z) {

        for (Ore o : ore) {

            if (o.isIt(x, y, z)) return o;
        }

        return null;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {

        out.writeInt(this.x);
        out.writeInt(this.z);

        out.writeInt(ore.size());

        for (Ore o : ore) {

            o.writeExternal(out);
        }

    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

        this.x = in.readInt();
        this.z = in.readInt();

        int length = in.readInt();

        // The stored count sets the initial capacity, and a negative count makes the ArrayList
        // constructor throw IllegalArgumentException.
        this.ore = new ArrayList<Ore>(length);

        for (int i = 0; i < length; i++) {

            Ore o = new Ore();

            o.readExternal(in);
            ore.add(o);
        }

    }

    public int revive(Chunk ch) {

        for (Ore o : ore) {

            // The false argument turns off physics, so neighbouring blocks are not updated by the
            // restore.
            o.getBlock(ch).setTypeIdAndData(o.id, (byte) o.data, false);
        }

        // The count is taken before clearing, e.g. 12 restored blocks return 12 and leave the list
        // empty.
        int size = ore.size();

        ore.clear();

        return size;
    }
}
