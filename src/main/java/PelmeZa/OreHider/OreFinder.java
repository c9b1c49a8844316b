package PelmeZa.OreHider;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Searches for ore in loaded chunks that have not been processed yet.
 *
 * 
 */
public class OreFinder extends BukkitRunnable {
    /**
     * the world to search ores in
     */
    private final World world;
    /**
     * the ore hider configuration of the world
     */
    private final Config config;
    /**
     * the ore hider module
     */
    private final OreModule module;

    /**
     * Need m instance to read loader and ores.
     *
     * @param w is a world to search.
     * @param om is a ore hider instance.
     * @param cfg is the configuration of the world.
     */
    public OreFinder(Config cfg, World w, OreModule om) {
        // A periodic task that scans every loaded chunk of one world and searches only chunks with
        // no HChunk entry in their sector.
        this.world = w;
        this.config = cfg;
        this.module = om;
    }

    @Override
    public void run() {
        // With no world, the task cancels itself so the scheduler stops running it.
        if(this.world == null){
            cancel();
            return;
        }
        
        for (Chunk ch : this.world.getLoadedChunks()) {
            // Any existing entry, even with no ores, counts as already searched.
            if (this.module.loader.getSector(ch).getHChunk(ch.getX(), ch.getZ()) == null){
                this.module.searchForOre( config, ch);
            }
        }
    }
}
