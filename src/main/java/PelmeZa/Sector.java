package PelmeZa;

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

/**
 * A sector of map of chunks.
 * 
 */
public class Sector implements Externalizable{
    /**
     * Externalizable streams still check this value, so changing it makes existing .sec files
     * unreadable. A sector covers 32x32 chunks, and sectorMap holds each chunk's slot in chunks,
     * or -1 if it has none.
     */
    private static final long serialVersionUID = 1L;
    
    //Map which identify the index of chunks in array.
    private final short[][] sectorMap;
    private final HChunk[] chunks;
    //coordinates of the sector.
    private int x;
    private int z;
    /**
     * Count of used slots, which is also the next free slot. Not serialized; readExternal rebuilds
     * it.
     */
    private transient short index = 0;

    /**
     * Creates a new instance of Sector
     */
    public Sector(){
        chunks = new HChunk[1024];
        sectorMap = new short[32][32];
        // i>>5 is the row and i&0x1F the column, e.g. i=33 gives [1][1], so all 1024 cells start
        // at -1.
        for(int i=0; i< 1024; i++){
            sectorMap[i>>5][i&0x1F] = -1;
        }
    }

    /**
     *
     * @param cx is x cord f range -/+2^31
     * @param cz is z cord of range -/+2^31
     */
    public void setXZ(int cx, int cz){
        // The arithmetic shift divides by 32 rounding down: cx=31 gives 0, cx=32 gives 1, cx=-1
        // gives -1.
        this.x = cx>>5;
        this.z = cz>>5;
    }
    
    /**
     *
     * @param b a Block which defined in this sector.
     * @return true if it is and false if it is not.
     */
    public boolean isThisSector(Block b){
        return isThisSector(b.getChunk().getX(), b.getChunk().getZ());
    }
    
    /**
     *
     * @param b a Block which defined in this sector.
     * @return HChunk of point.
     */
    public HChunk getHChunk(Block b){
        return getHChunk(b.getChunk().getX(), b.getChunk().getZ());
    }
    
    /**
     * Checks is it this Sector or not.
     * @param cx a chunk x vector.
     * @param cz a chunk z vector.
     * @return true if it part of this sector and false if it is not.
     */
    public boolean isThisSector(int cx, int cz){
        return ((cx>>5) == x && (cz>>5) == z);
    }
    
    /**
     *
     * @return the not final list of HChunks of this Sector.
     */
    public List<HChunk> getHChunks(){
        // A view of slots 0 to index-1 backed by the array. Chunks added after the call are not in
        // an already returned list.
        return Arrays.asList(chunks).subList(0, index);
    }
    
    /**
     * Get a HChunk information about a chunk in this sector.
     * @param cx is x chunk point.
     * @param cz is z chunk point.
     * @return the information in matter or null if hasn't.
     */
    public HChunk getHChunk(int cx, int cz){
        // Keeps the low 5 bits as the local position 0..31, also for negatives (-1 gives 31). A
        // chunk from another sector lands on the same cell, so check isThisSector first.
        cx&=0x1F;
        cz&=0x1F;
        int pos = sectorMap[cx][cz];
        if(pos == -1){
            return null;
        }
        return chunks[pos];
    }
    
    /**
     * Gets the HChunk of a chunk, creating an empty one if it is missing.
     * @param cx is x chunk point.
     * @param cz is z chunk point.
     * @return the information about block in matter. 
     */
    public HChunk getCHChunk(int cx, int cz){
        short pos = sectorMap[cx&0x1F][cz&0x1F];
        if(pos == -1){
            // Each of the 1024 map cells gets a slot at most once, so index never passes 1024.
            chunks[index] = new HChunk(cx, cz);
            // A new entry is left out of saves until HChunk.add sets init.
            chunks[index].init = false;
            sectorMap[cx&0x1F][cz&0x1F] = index;
            pos = index;
            index++;
        }
        return chunks[pos];
    }

    /**
     *
     * @param out is a DataOutPut stream used to write it.
     * @throws IOException cause by writing.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException { 
        // The count is written ahead of the entries, so it must cover the same initialized chunks
        // the second loop writes. Slots past index are null.
        short size = 0;
        for(HChunk hc : chunks){
            if(hc!=null && hc.init) size++;
        }
        out.writeShort(size);
        for(int i=0; i<index; i++){
            if (chunks[i].init) chunks[i].writeExternal(out);
        }
        Logger.getLogger(Sector.class.getName()).log(Level.INFO, "Amount of chunks saved from sector is {0}.", new Object[]{String.valueOf(size)});
    }

    /**
     *
     * @param in is a DataInput stream for reading.
     * @throws IOException is thrown by working with a stream.
     * @throws ClassNotFoundException cause cant load a class.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // A chunk cut short by EOF is still stored and counted, and reading then stops.
        short maxIndex = in.readShort();
        boolean eof = false;
        // HChunk starts with init true, so every loaded chunk is written again on the next save.
        for(short i=0; i<maxIndex; i++){
            HChunk hc = new HChunk();
            try{
                hc.readExternal(in);
            } catch (EOFException ex){
                eof = true;
                Logger.getLogger(Sector.class.getName()).log(Level.SEVERE, "Amount of chunks loaded from sector is {0}!", new Object[]{String.valueOf(index)});
            }
            chunks[index] = hc;
            sectorMap[hc.x & 0x1F][hc.z & 0x1F] = index;
            if(eof){
                index++;
                return;
            } else {
                index = (short) (i+1);
            }
        }
        Logger.getLogger(Sector.class.getName()).log(Level.INFO, "Amount of chunks loaded from sector is {0}.", new Object[]{String.valueOf(index)});
    }
    
    /**
     * Writes a sector in a new file.
     * @param root a root folder to put it in.
     * @param sector a Sector instance itself.
     */
    public static void save(File root, Sector sector) {
        // The name "sctr<x>.<z>.sec" is the only place the sector coordinates are stored; load
        // parses them back. The streams are closed also when writing fails.
        try (FileOutputStream fos = new FileOutputStream(new File(root, "sctr" + String.valueOf(sector.x) + "." + String.valueOf(sector.z) + ".sec"));
                ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(sector);
            oos.flush();
        } catch (Exception ex) {
            Logger.getLogger(Sector.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Loads a sector of Chunks from a file.
     * @param file a *.sec file with a Sector.
     * @return a Sector that loaded or null if something goes wrong.
     */
    public static Sector load(File file) {
        Sector sector = null;
        try (FileInputStream fis = new FileInputStream(file); ObjectInputStream ois = new ObjectInputStream(fis)) {
            sector = (Sector) ois.readObject();
            // x is the text after "sctr" up to the first dot and z the second field, e.g.
            // "sctr-2.5.sec" gives x=-2, z=5.
            sector.x = Integer.parseInt(file.getName().substring(4).split("\\.")[0]);
            sector.z = Integer.parseInt(file.getName().split("\\.")[1]);
        } catch (Exception ex) {
            Logger.getLogger(Sector.class.getName()).log(Level.SEVERE, null, ex);
        }
        return sector;
    }
}
