/*
 * Keeps each world's Sectors in a list and writes each Sector as a file in a folder named after
 * the world, inside the data folder. setWorlds and loadDb decide which worlds are read from disk,
 * getSector serves sectors from memory and creates them, and saveDb writes back each world it
 * holds.
 */
package PelmeZa.OreHider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class SectorLoaderV1 implements SectorLoader {

    /**
     * A world becomes a key only after loadWorldDb finds it loaded, and getSector needs that key.
     */
    public final HashMap<World, List<Sector>> sectors = new HashMap<>();
    private final Set<String> worlds = new HashSet<>();
    private final File dataFolder;

    public SectorLoaderV1(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    @Override
    public Sector getSector(Chunk ch) {
        // This is a linear search over the world's sectors. A chunk with no sector gets a new
        // empty one, which saveDb writes along with the rest.
        for (Sector s : sectors.get(ch.getWorld())) {
            if (s.isThisSector(ch.getX(), ch.getZ())) {
                return s;
            }
        }
        Sector s = new Sector();
        s.setXZ(ch.getX(), ch.getZ());

        sectors.get(ch.getWorld()).add(s);
        return s;
    }

    @Override
    public void saveWorldDb(String w) {
        File root = new File(dataFolder, w);
        // The folder is created even when the world has nothing to save.
        if (!root.exists()) {
            root.mkdirs();
        }
        World world = Bukkit.getWorld(w);
        // A world the ore hider does not hold has nothing to save.
        if (!sectors.containsKey(world)) {
            return;
        }
        for (Sector s : sectors.get(world)) {
            Sector.save(root, s);
        }

    }

    @Override
    public void loadWorldDb(String w) {
        File root = new File(dataFolder, w);
        if (!root.exists()) {
            root.mkdirs();
        }
        ArrayList<Sector> al = new ArrayList<>();
        // Every file in the folder is read, whatever its name.
        for (File f : root.listFiles()) {
            // A file that can't be read as a sector loads as null and is left out.
            Sector s = Sector.load(f);
            if (s != null) {
                al.add(s);
            }
        }
        World world = Bukkit.getWorld(w);
        // A world that isn't loaded gets no entry, so none of its sectors are held.
        if (world != null) {
            sectors.put(world, al);
        }
    }

    @Override
    public void saveDb() {
        for (World w : sectors.keySet()) {
            saveWorldDb(w.getName());
        }
    }

    @Override
    public void loadDb() {
        for (String w : worlds) {
            loadWorldDb(w);
        }
    }

    @Override
    public void clearWorldSectors(World w) {
        if (sectors.containsKey(w)) {
            // The key stays with an empty list, so getSector can still add sectors.
            sectors.get(w).clear();
        }
    }

    @Override
    public void clearAllSectors() {
        for (World w : sectors.keySet()) {
            clearWorldSectors(w);
        }
    }

    @Override
    public List<String> getWorlds() {
        // This is a copy, so changing it leaves the set as it is.
        return new ArrayList<>(worlds);
    }

    @Override
    public void setWorlds(Collection<String> w) {
        // The set is replaced, not added to.
        worlds.clear();
        worlds.addAll(w);
        // Only the listed worlds whose sectors are not held yet are read from disk, so the
        // records of the worlds already hooked are kept.
        for (String s : worlds) {
            if (!sectors.containsKey(Bukkit.getWorld(s))) {
                loadWorldDb(s);
            }
        }
    }

    @Override
    public void reviveChunks(World world, CommandSender cs) {
        if (world == null || !sectors.containsKey(world)) {
            cs.sendMessage(ChatColor.RED + "[PelmeZa]: Can't find world!");
            return;
        }
        List<Sector> ses = sectors.get(world);
        cs.sendMessage(ChatColor.GREEN + "[PelmeZa]: -- " + ChatColor.AQUA + "Finded " + ses.size() + " sectors for restore.");
        for(Sector s : ses){
            List<HChunk> hcs = s.getHChunks();
            cs.sendMessage(ChatColor.GREEN + "[PelmeZa]: ---- " + ChatColor.AQUA + "Finded " + hcs.size() + " chunks for restore.");
            for(HChunk hc : hcs){
                // The count shown is the value hc.revive returns for the record's chunk, and
                // getChunkAt loads that chunk if needed.
                cs.sendMessage(ChatColor.GREEN + "[PelmeZa]: ------ " + ChatColor.AQUA + "Finded " + hc.revive(world.getChunkAt(hc.x, hc.z)) + " ore blocks in "+hc.x+"/"+hc.z+" chunk for restore.");
            }
        }
        // After restoring, the world's records are dropped and an empty list takes their place, so
        // the world stays held and getSector keeps working.
        sectors.remove(world);
        sectors.put(world, new ArrayList<Sector>());
    }

}
