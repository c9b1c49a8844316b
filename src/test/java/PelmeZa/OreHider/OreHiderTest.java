/*
 * Drives the ore hider through the running server: buried ores are swapped for a workbench while
 * the coal beside the cave stays, and clicks, breaks, commands and the timed ore finder put ores
 * back or hide them again. Each test writes config.yml and OreModule.yml, starts the plug-in, then
 * reads blocks and the per-chunk records kept in sectors. The ores sit at the same chunk-local
 * places in every chunk, so a world coordinate maps to one by subtracting 16 times the chunk
 * index.
 */
package PelmeZa.OreHider;

import static org.junit.jupiter.api.Assertions.*;

import PelmeZa.Plugin;
import PelmeZa.ServerTest;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/**
 * The ore hider on the generated world: every chunk holds buried gold at (2, 12, 2) and iron at
 * (4, 20, 12), and coal at (5, 31, 7) in the wall of a cave.
 */
class OreHiderTest extends ServerTest {

    /**
     * One world section, indented to sit under worlds:; replace("world", "other") turns both its
     * key and its name into a second world.
     */
    static final String WORLD = "  world:\n    name: world\n    show-near-ore: 5\n    ore-finder:\n      enable: true\n      time: 40\n";

    Plugin start(String worlds) throws Exception {
        write("config.yml", "enable: true\n");
        write("OreModule.yml", "worlds:\n" + worlds);
        return start();
    }

    /**
     * Returns the record of chunk (cx, cz) of world from the sector holding it; tests expect null
     * once records are cleared or reversed.
     */
    static HChunk records(Plugin plugin, int cx, int cz) {
        Chunk ch = Bukkit.getWorld("world").getChunkAt(cx, cz);
        return plugin.om.loader.getSector(ch).getHChunk(cx, cz);
    }

    @Test
    void stopSavesTheSectorsAndLogsDisabledAlsoWithoutWorlds() throws Exception {
        write("config.yml", "enable: true\n");
        Bukkit.getPluginManager().disablePlugin(start());
        assertTrue(log.contains("[PelmeZa] PelmeZa disabled!"));

        // With a world configured, disabling writes one file per sector; the chunks around spawn
        // reach sectors (-1, -1) and (0, 0), since a sector spans 32 by 32 chunks.
        Bukkit.getPluginManager().disablePlugin(start(WORLD));
        assertTrue(new File(dir, "plugins/PelmeZa/world/sctr-1.-1.sec").isFile());
        assertTrue(new File(dir, "plugins/PelmeZa/world/sctr0.0.sec").isFile());
    }

    @Test
    void firstStartWritesReloadAndASampleWorld() throws Exception {
        write("config.yml", "enable: true\n");
        // Without OreModule.yml the start writes a sample with reload true and one world listing
        // eight ores, and logs that it can't start without worlds.
        start();
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(new File(dir, "plugins/PelmeZa/OreModule.yml"));
        assertTrue(yml.getBoolean("reload"));
        assertEquals("world", yml.getString("worlds.world.name"));
        assertEquals(8, yml.getStringList("worlds.world.ores").size());
        assertTrue(log.contains("[PelmeZa] Ore module can't start without worlds!"));
    }

    @Test
    void startHidesTheBuriedOresAndKeepsTheExposedOnes() throws Exception {
        Plugin plugin = start(WORLD);
        // (-14, 12, -14) is the gold of chunk (-1, -1) at local (2, 12, 2), and (20, 20, 28) the
        // iron of chunk (1, 1) at local (4, 20, 12). The coal beside the cave stays, so chunk (0,
        // 0) records 7 of its 8 ores.
        assertEquals(Material.WORKBENCH, type("world", -14, 12, -14));
        assertEquals(Material.WORKBENCH, type("world", 20, 20, 28));
        assertEquals(Material.COAL_ORE, type("world", 5, 31, 7));
        assertEquals(7, records(plugin, 0, 0).getOre().size());
        assertEquals(Material.GOLD_ORE.getId(), records(plugin, 0, 0).whatIsThis(2, 12, 2).id);
    }

    @Test
    void withoutDungeonsEveryListedOreIsHidden() throws Exception {
        start(WORLD + "    dungeons: false\n");
        // dungeons false also hides the coal in the cave wall.
        assertEquals(Material.WORKBENCH, type("world", 5, 31, 7));
    }

    @Test
    void aNewChunkIsScannedTwentyTicksAfterItLoads() throws Exception {
        start(WORLD);
        // (66, 12, 66) is the gold of chunk (4, 4); it becomes a workbench on the 20th tick, not
        // the 19th.
        assertEquals(Material.GOLD_ORE, type("world", 66, 12, 66));
        ticks(19);
        assertEquals(Material.GOLD_ORE, type("world", 66, 12, 66));
        ticks(1);
        assertEquals(Material.WORKBENCH, type("world", 66, 12, 66));
    }

    @Test
    void aClickPutsTheOreBackAlsoAtNegativeCoordinates() throws Exception {
        Plugin plugin = start(WORLD);
        line("join alice 8 64 8");
        // A click restores only that block and drops its record; (-12, 20, -4) is the iron of
        // chunk (-1, -1) at local (4, 20, 12), while that chunk's gold stays hidden.
        line("click alice 2 12 2");
        line("click alice -12 20 -4");
        assertEquals(Material.GOLD_ORE, type("world", 2, 12, 2));
        assertNull(records(plugin, 0, 0).whatIsThis(2, 12, 2));
        assertEquals(Material.IRON_ORE, type("world", -12, 20, -4));
        assertEquals(Material.WORKBENCH, type("world", -14, 12, -14));
    }

    @Test
    void aBreakPutsBackTheExposedOresNearIt() throws Exception {
        start(WORLD);
        line("join alice 8 64 8");
        // The broken block is still in place during the event; the ore it uncovers comes back.
        line("break alice 3 20 12");
        assertEquals(Material.IRON_ORE, type("world", 4, 20, 12));

        // Air above the gold at (2, 12, 2) exposes it; with show-near-ore 5, a break at x 8, six
        // blocks off, leaves it hidden, and one at x 5, three off, brings it back.
        Bukkit.getWorld("world").getBlockAt(2, 13, 2).setType(Material.AIR);
        line("break alice 8 13 2");
        assertEquals(Material.WORKBENCH, type("world", 2, 12, 2));
        line("break alice 5 13 2");
        assertEquals(Material.GOLD_ORE, type("world", 2, 12, 2));
    }

    @Test
    void showNearOreZeroRevealsNothingOnBreak() throws Exception {
        // With 0, even breaks touching the iron leave it hidden.
        start(WORLD.replace("show-near-ore: 5", "show-near-ore: 0"));
        line("join alice 8 64 8");
        line("break alice 3 20 12");
        line("break alice 3 21 12");
        assertEquals(Material.WORKBENCH, type("world", 4, 20, 12));
    }

    @Test
    void aWorldLoadedLaterIsHookedAndTheOthersKeepTheirRecords() throws Exception {
        // Both sections are configured but other loads only later; its gold is hidden then, and
        // the records of world still answer the click.
        start(WORLD + WORLD.replace("world", "other"));
        line("join alice 8 64 8");
        line("loadworld other");
        assertEquals(Material.WORKBENCH, type("other", 2, 12, 2));
        line("click alice 2 12 2");
        assertEquals(Material.GOLD_ORE, type("world", 2, 12, 2));
    }

    @Test
    void theOreFinderRescansChunksWithoutRecordsInEveryWorld() throws Exception {
        start(WORLD + WORLD.replace("world", "other"));
        line("loadworld other");
        // reverse without a world name restores both worlds, and the finder, with time 40, hides
        // the ores again within 600 ticks.
        line("lhtools reverse");
        assertEquals(Material.GOLD_ORE, type("world", 2, 12, 2));
        assertEquals(Material.GOLD_ORE, type("other", 2, 12, 2));
        ticks(600);
        assertEquals(Material.WORKBENCH, type("world", 2, 12, 2));
        assertEquals(Material.WORKBENCH, type("other", 2, 12, 2));
    }

    @Test
    void lhchunkRescansThePlayersChunkOrTheOneNamed() throws Exception {
        start(WORLD);
        line("join alice 8 64 8");
        line("click alice 2 12 2");
        line("click alice -14 12 -14");
        // Alice stands in chunk (0, 0), so lhchunk re-hides her clicked gold there but not the one
        // in chunk (-1, -1) until that chunk is named; the console without coordinates is refused.
        line("as alice lhchunk");
        assertEquals(Material.WORKBENCH, type("world", 2, 12, 2));
        assertEquals(Material.GOLD_ORE, type("world", -14, 12, -14));
        line("as alice lhchunk -1 -1");
        assertEquals(Material.WORKBENCH, type("world", -14, 12, -14));
        assertEquals("[PelmeZa]: Only by player!", line("lhchunk").trim());
    }

    @Test
    void lhworldRescansAllChunksWhenFullAndOnlyUnscannedOnesWhenHollow() throws Exception {
        start(WORLD);
        line("join alice 8 64 8");
        line("click alice 2 12 2");
        // hollow skips chunk (0, 0), already scanned, so the clicked gold stays; full rescans it.
        // An unknown world gives an error and an unknown mode the usage.
        line("as alice lhworld hollow");
        assertEquals(Material.GOLD_ORE, type("world", 2, 12, 2));
        line("lhworld full world");
        assertEquals(Material.WORKBENCH, type("world", 2, 12, 2));
        assertTrue(line("lhworld full nowhere").startsWith("[PelmeZa]: Wrong world!"));
        assertEquals("/lhworld full|hollow [WORLD]", line("lhworld half").trim());
    }

    @Test
    void lhworldFullRescansAlsoWhenTheWorldIsNotFull() throws Exception {
        // full: false does not stop lhworld full.
        start(WORLD + "    full: false\n");
        line("join alice 8 64 8");
        line("click alice 2 12 2");
        line("lhworld full");
        assertEquals(Material.WORKBENCH, type("world", 2, 12, 2));
    }

    @Test
    void reloadFalseScansAtStartOnlyChunksWithoutRecords() throws Exception {
        start(WORLD);
        // With reload false, chunk (0, 0) has saved records and is not scanned at start, so after
        // the restart its gold is still in place.
        line("lhtools save");
        write("OreModule.yml", "reload: false\nworlds:\n" + WORLD);
        start();
        assertEquals(Material.GOLD_ORE, type("world", 2, 12, 2));
    }

    @Test
    void lhtoolsReversePutsEveryOreBackAndReportsTheCounts() throws Exception {
        Plugin plugin = start(WORLD);
        // The report counts the 7 records of chunk (0, 0), and reverse removes that chunk's
        // record.
        String out = line("lhtools reverse world");
        assertTrue(out.contains("Finded 7 ore blocks in 0/0 chunk for restore."), out);
        assertEquals(Material.GOLD_ORE, type("world", 2, 12, 2));
        assertNull(records(plugin, 0, 0));
    }

    @Test
    void lhtoolsSaveAndLoadKeepTheRecordsAcrossAClearAndARestart() throws Exception {
        Plugin plugin = start(WORLD);
        // save writes sctr0.0.sec, from which clear then load restores the 7 records; after the
        // restart with reload false they are read from the files again.
        assertTrue(line("lhtools save world").contains("Save complete."));
        assertTrue(new File(dir, "plugins/PelmeZa/world/sctr0.0.sec").isFile());
        line("lhtools clear world");
        line("lhtools load world");
        assertEquals(7, records(plugin, 0, 0).getOre().size());

        Bukkit.getPluginManager().disablePlugin(plugin);
        write("OreModule.yml", "reload: false\nworlds:\n" + WORLD);
        // A file that is no sector is left out.
        write("world/notes.txt", "not a sector");
        plugin = start();
        assertEquals(Material.GOLD_ORE.getId(), records(plugin, 0, 0).whatIsThis(2, 12, 2).id);
    }

    @Test
    void lhtoolsClearDropsTheRecordsInMemory() throws Exception {
        Plugin plugin = start(WORLD);
        assertTrue(line("lhtools clear").contains("Clear complete."));
        assertNull(records(plugin, 0, 0));
        // With no record left, a click no longer puts the gold back.
        line("join alice 8 64 8");
        line("click alice 2 12 2");
        assertEquals(Material.WORKBENCH, type("world", 2, 12, 2));
    }

    @Test
    void eachLhtoolsWordNeedsItsPermission() throws Exception {
        start(WORLD);
        line("join alice 8 64 8");
        // Each word is refused without its own permission; pelmeza.tools.save allows save only,
        // and an unknown word prints the usage.
        for (String word : new String[]{"reverse", "save", "load", "clear"}) {
            assertEquals("[to alice] [PelmeZa]: Not enough permissions.", line("as alice lhtools " + word).trim());
        }
        Bukkit.getServer().getPlayer("alice").permissions.add("pelmeza.tools.save");
        assertEquals("[to alice] [PelmeZa]: Save complete.", line("as alice lhtools save").trim());
        assertEquals("[to alice] [PelmeZa]: Not enough permissions.", line("as alice lhtools load").trim());
        assertEquals("/lhtools reverse|save|load|clear [WORLD]", line("lhtools mend").trim());
    }
}
