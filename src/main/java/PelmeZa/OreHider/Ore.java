package PelmeZa.OreHider;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.bukkit.Chunk;
import org.bukkit.block.Block;

/**
 * The ore.
 *
 * 
 */
public class Ore implements Externalizable {
    
    /**
     * One hidden block: its position in its chunk, plus the id and data used to restore it.
     */
    private static final long serialVersionUID = 4L;
    /**
     * The byte size in integers.
     */
    public final static int INTEGER_BYTE_SIZE = 4;
    
    /**
     * Predict external size.
     */
    public static final int externalSize = 17;
    /**
     *  cord of block itself.
     */
    private int x, y, z;
    /**
     *  id of ore itself.
     */
    public int id;
    /**
     *  replace data of ore itself.
     */
    public int data;

    
    /**
     * Position only; id and data are ignored, so list remove and lookup match any ore at that
     * spot.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final Ore other = (Ore) obj;
        if (this.x != other.x) return false;
        if (this.y != other.y) return false;
        if (this.z != other.z) return false;
        return true;
    }


    @Override
    public int hashCode() {
        int hash = 7;
        hash = 79 * hash + this.x;
        hash = 79 * hash + this.y;
        hash = 79 * hash + this.z;
        return hash;
    }
    
    
    public Ore() {
    }

    /**
     *
     * @param x get from outside
     * @param y get from outside
     * @param z get from outside
     * @param id replace
     * @param data replace
     */
    public Ore(int x, int y, int z, int id, int data) {
        // Reduces to a position inside the chunk, e.g. x=35 gives 3 and y=300 gives 44.
        this.x = x % 16;
        this.y = y % 256;
        this.z = z % 16;
        this.id = id;
        this.data = data;
    }

    /**
     *
     * @param x is a global integer with pos of block
     * @param y is a global integer with pos of block
     * @param z is a global integer with pos of block
     * @return is it the ore in this position
     */
    public boolean isIt(int x, int y, int z) {
        // abs comes before the modulo, e.g. x=-20 gives 20 % 16 = 4.
        if (this.x == Math.abs(x) % 16 &&                                       // compare
                this.y == Math.abs(y) % 256 &&
                this.z == Math.abs(z) % 16) {
            return true;
        }
        return false;
    }
    
    /**
     *
     * @param x is a global integer with pos of block
     * @param y is a global integer with pos of block
     * @param z is a global integer with pos of block
     * @return is it the ore in this position
     */
    public boolean isIt_S(int x, int y, int z) {
        // Same test using masks, e.g. 35 & 0xF = 3.
        if (this.x == (Math.abs(x) & 0xF ) &&                                       // compare
                this.y == (Math.abs(y) & 0xFF) &&
                this.z == (Math.abs(z) & 0xF )) {
            return true;
        }
        return false;
    }

    /**
     * Get a block in here.
     *
     * @param ch is a chunk with cords where ore is
     * @return block at those cord
     */
    public Block getBlock(Chunk ch) {
        return ch.getBlock(x, y, z);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Each record is 9 bytes (1+2+1+4+1); writeByte keeps only the low 8 bits.
        out.writeByte(x);        // use 1byte
        out.writeShort(y);       // use 2byte
        out.writeByte(z);        // use 1byte
        out.writeInt(id);        // use 4byte
        out.writeByte(data);     // use 1byte
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The masks limit x and z to 0..15 and y to 0..255.
        x = in.readByte() & 0xF;        // use 1byte - 0x0000 000F
        y = in.readShort() & 0xFF;      // use 2byte - 0x0000 00FF
        z = in.readByte() & 0xF;        // use 1byte - 0x0000 000F
        id = in.readInt();              // use 4byte - abs size
        // Read signed, so stored values 128..255 come back negative. revive casts them to byte,
        // which restores the same byte.
        data = in.readByte();           // use 1byte (signed)
    }

    @Override
    public String toString() {
        // The capacity is only a hint; longer text still works.
        StringBuilder sb = new StringBuilder(INTEGER_BYTE_SIZE * 5 + 1);
        sb.append(String.valueOf(this.x));
        sb.append(":");
        sb.append(String.valueOf(this.y));
        sb.append(":");
        sb.append(String.valueOf(this.z));
        return sb.toString();
    }
}
