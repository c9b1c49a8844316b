/*
 * Holds the hidden-ore records of one 32 by 32 block of chunks and reads and writes them as one
 * file. Records sit in chunks, filled from slot 0 in the order they are created, and sectorMap
 * maps each chunk's position inside the sector to its slot, with -1 for none. x and z are sector
 * coordinates, the chunk coordinates shifted right by 5. They are not serialized and are rebuilt
 * from the file name in load.
 */
package PelmeZa.OreHider;

import java.io.EOFException;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.block.Block;

// A 32x32 area of chunks
public class Sector implements Externalizable {

    private static final long serialVersionUID = 1L;
    private final short[][] sectorMap;
    private final HChunk[] chunks;
    private int x, z;
    /**
     * This is the number of filled slots in chunks. getHChunks, getCHChunk and writeExternal count
     * on every slot below it being filled.
     */
    private transient short index = 0;

    public Sector() {
        chunks = new HChunk[1024];
        sectorMap = new short[32][32];
        for (int i = 0; i < 1024; i++) {
            // i >> 5 and i & 0x1F visit each of the 1024 cells once.
            sectorMap[i >> 5][i & 0x1F] = -1;
        }
    }

    public void setXZ(final int cx, final int cz) {
        // This is floor division by 32 for negatives as well: chunk -1 is in sector -1, and chunk
        // 33 is in sector 1.
        this.x = cx >> 5;
        this.z = cz >> 5;
    }

    public boolean isThisSector(final Block b) {
        return isThisSector(b.getChunk().getX(), b.getChunk().getZ());
    }

    public HChunk getHChunk(final Block b) {
        return getHChunk(b.getChunk().getX(), b.getChunk().getZ());
    }

    public boolean isThisSector(final int cx, final int cz) {
        return cx >> 5 == x && cz >> 5 == z;
    }

    public List<HChunk> getHChunks(){
        // This is a view over the array, not a copy, and it covers only the filled slots.
        return Arrays.asList(chunks).subList(0, index);
    }
    
    public HChunk getHChunk(final int cx, final int cz) {
        // & 0x1F gives a position of 0 to 31 inside the sector, also for negative coordinates:
        // chunk -1 maps to 31.
        int x = cx & 0x1F, z = cz & 0x1F;
        short pos = sectorMap[x][z];
        if (pos == -1) {
            return null;
        }
        return chunks[pos];
    }

    // Returns the chunk, creating an uninitialized one if missing
    public HChunk getCHChunk(final int cx, final int cz) {
        short pos = sectorMap[cx & 0x1F][cz & 0x1F];
        if (pos == -1) {
            chunks[index] = new HChunk(cx, cz);
            chunks[index].init = false;
            sectorMap[cx & 0x1F][cz & 0x1F] = index;
            pos = index;
            index++;
        }
        return chunks[pos];
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Only initialized records are counted, matching what the loop below writes.
        short size = 0;
        for (HChunk hc : chunks) {
            if (hc != null && hc.init) {
                size++;
            }
        }
        out.writeShort(size);
        for (int i = 0; i < index; i++) {
            if (chunks[i].init) {
                chunks[i].writeExternal(out);
            }
        }
        
        Logger.getLogger(Sector.class.getName()).log(Level.INFO, "Amount of chunks saved from sector is {0}.", new Object[] {String.valueOf(size)});
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        short maxIndex = in.readShort();
        boolean eof = false;
        for (short i = 0; i < maxIndex; i++) {
            HChunk hc = new HChunk();
            try {
                hc.readExternal(in);
            } catch (EOFException ex) {
                eof = true;
                Logger.getLogger(Sector.class.getName()).log(Level.SEVERE, "Amount of chunks loaded from sector is {0}!", new Object[] {String.valueOf(index)});
            }
            chunks[index] = hc;
            // sectorMap is rebuilt from each record's own coordinates, since the stream holds only
            // the records.
            sectorMap[hc.x & 0x1F][hc.z & 0x1F] = index;
            if (eof) {
                index++;
                return;
            }
            index = (short) (i + 1);
        }
        Logger.getLogger(Sector.class.getName()).log(Level.INFO, "Amount of chunks loaded from sector is {0}.", new Object[] {String.valueOf(index)});
    }

    public static void save(File root, Sector s) {
        // The streams are closed also when writing fails.
        try (FileOutputStream fos = new FileOutputStream(new File(root, "sctr" + s.x + "." + s.z + ".sec"));
                ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(s);
            oos.flush();
        } catch (Exception ex) {
            Logger.getLogger(Sector.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static Sector load(File file) {
        Sector s = null;
        try (FileInputStream fis = new FileInputStream(file); ObjectInputStream ois = new ObjectInputStream(fis)) {
            s = (Sector) ois.readObject();
            // Names take the form sctr<x>.<z>.sec written by save, so sctr-1.2.sec gives x = -1
            // and z = 2.
            s.x = Integer.parseInt(file.getName().substring(4).split("\\.")[0]);
            s.z = Integer.parseInt(file.getName().split("\\.")[1]);
        } catch (Exception ex) {
            Logger.getLogger(Sector.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Errors are logged, not thrown, and if reading the object failed the result is null.
        return s;
    }
}
