/*
 * Declares the store of hidden-ore Sectors for each world: finding a chunk's sector, saving and
 * loading per world or all at once, clearing, the world list and restoring ore.
 */
package PelmeZa.OreHider;

import java.util.Collection;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface SectorLoader {

    Sector getSector(Chunk ch);

    void saveWorldDb(String w);

    void loadWorldDb(String w);

    void saveDb();

    void loadDb();

    void clearWorldSectors(World w);

    void clearAllSectors();

    List<String> getWorlds();

    void setWorlds(Collection<String> worlds);

    void reviveChunks(World world, CommandSender cs);

}
