/*
 * Holds one hidden block: its chunk-local x, y and z plus the original type id and data value to
 * restore. Equality and hashing use position only, so two entries at the same spot with different
 * ids are equal. The serialised form is 1 byte x, 2 bytes y, 1 byte z, 4 bytes id and 1 byte data.
 * readExternal masks x and z to 0–15 and y to 0–255.
 */
package PelmeZa;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.bukkit.Chunk;
import org.bukkit.block.Block;

public class Ore implements Externalizable {
    // <editor-fold defaultstate="collapsed" desc="other">

    private static final long serialVersionUID = 4L;
    public static final int INTEGER_BYTE_SIZE = 4;
    public static final int externalSize = 17;

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {

            return false;
        }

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

    private int x;
    private int y;
    private int z;
    public int id;
    public int data;

    public Ore() {

    }

    public Ore(int x, int y, int z, int id, int data) {

        // World coordinates become chunk-local: x 37 gives 5, x -3 gives 13 and y 300 gives 44.
        this.x = x & 0x0F;
        this.y = y % 256;
        this.z = z & 0x0F;
        this.id = id;
        this.data = data;
    }

    /**
     * y is compared by absolute value, so -5 and 5 both match a stored 5.
     */
    public boolean isIt(int x, int y, int z) {

        // World coordinates are made chunk-local first, so x 37 matches a stored 5 and x -3 a
        // stored 13.
        if (this.x == (x & 0x0F) && this.y == Math.abs(y) % 256 && this.z == (z & 0x0F)) return true;
        return false;
    }

    public boolean isIt_S(int x, int y, int z) {


        // The same test done with masks, e.g. 37 & 0x0F = 5 and -3 & 0x0F = 13.
        if (this.x == (x & 0x0F) && this.y == (Math.abs(y) & 0xFF) && this.z == (z & 0x0F)) return true;
        return false;
    }

    // </editor-fold>
    public Block getBlock(Chunk ch) {

        // The stored coordinates are local, so the result is the block at that offset inside
        // whatever chunk is passed.
        return ch.getBlock(this.x, this.y, this.z);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {

        out.writeByte(this.x);

        out.writeShort(this.y);

        out.writeByte(this.z);

        out.writeInt(this.id);
        // Only the low eight bits of data are written, and readByte returns them as a signed
        // value.
        out.writeByte(this.data);

    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

        this.x = in.readByte() & 0x0F;

        // A short is written but only its low eight bits are kept on read.
        this.y = in.readShort() & 0xFF;

        this.z = in.readByte() & 0x0F;

        this.id = in.readInt();
        this.data = in.readByte();

    }

    // <editor-fold defaultstate="collapsed" desc="other">
    @Override
    public String toString() {

        // Produces "x:y:z", e.g. "5:64:13"; the capacity of 21 is only a starting size.
        StringBuilder sb = new StringBuilder(INTEGER_BYTE_SIZE * 5 + 1);

        sb.append(String.valueOf(this.x));
        sb.append(":");
        sb.append(String.valueOf(this.y));
        sb.append(":");
        sb.append(String.valueOf(this.z));

        return sb.toString();
    }
    // </editor-fold>
}
