/*
 * Checks that the cave hider fills cave air and water with the configured block in the listed
 * worlds and leaves y 0 untouched.
 */
package PelmeZa;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.event.world.ChunkPopulateEvent;
import org.junit.jupiter.api.Test;

/**
 * Every generated chunk has a cave of air at x 6..9, y 31..33, z 6..9 with water at y 30.
 */
class CaveHiderTest extends ServerTest {

    @Test
    void aNewChunkOfACaveWorldHasItsCaveFilled() throws Exception {
        write("config.yml", "enable: true\ncave-hider:\n  block: DIRT\n");
        start();
        // Chunk (0, 0) keeps its cave air at (7, 32, 7), but the same spot of chunk (3, 3), (55,
        // 32, 55), and its water floor at y 30 become dirt, while the stone at y 29 stays.
        assertEquals(Material.AIR, type("world", 7, 32, 7));
        assertEquals(Material.DIRT, type("world", 55, 32, 55));
        assertEquals(Material.DIRT, type("world", 55, 30, 55));
        assertEquals(Material.STONE, type("world", 55, 29, 55));
        line("loadworld other");
        assertEquals(Material.AIR, type("other", 55, 32, 55));
    }

    @Test
    void theFillStopsAboveYZero() throws Exception {
        write("config.yml", "enable: true\n");
        start();
        Chunk chunk = Bukkit.getWorld("world").getChunkAt(0, 0);
        chunk.getBlock(0, 0, 0).setType(Material.AIR);
        // Firing the populate event again fills chunk (0, 0) with the default stone, yet the air
        // put at y 0 remains.
        Bukkit.getPluginManager().callEvent(new ChunkPopulateEvent(chunk));
        assertEquals(Material.STONE, type("world", 7, 32, 7));
        assertEquals(Material.AIR, type("world", 0, 0, 0));
    }
}
