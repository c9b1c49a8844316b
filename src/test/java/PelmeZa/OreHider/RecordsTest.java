/*
 * Exercises the ore records and the per-world Config directly, without starting the plug-in:
 * sector files, chunk lookups, ore positions, and reading and writing config sections.
 */
package PelmeZa.OreHider;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;
import java.util.EnumSet;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The records of hidden ores and the per-world Config.
 */
class RecordsTest {

    @TempDir
    File dir;

    @Test
    void aSectorIsWrittenAndReadBackUnderItsCoordinates() {
        Sector s = new Sector();
        s.setXZ(-1, -33);
        s.getCHChunk(-1, -33).add(2, 12, 2, Material.GOLD_ORE.getId(), (byte) 3);
        s.getCHChunk(-32, -64);
        Sector.save(dir, s);

        // A sector spans 32 by 32 chunks named by chunk >> 5: chunk (-1, -33) gives sctr-1.-2.sec
        // and chunk (-32, -64) the same sector, while z -32 gives -1 and lies outside.
        Sector back = Sector.load(new File(dir, "sctr-1.-2.sec"));
        assertTrue(back.isThisSector(-1, -33));
        assertFalse(back.isThisSector(-1, -32));
        Ore ore = back.getHChunk(-1, -33).whatIsThis(2, 12, 2);
        assertEquals(Material.GOLD_ORE.getId(), ore.id);
        assertEquals(3, ore.data);
        // A chunk scanned without finding ore is not written.
        assertNull(back.getHChunk(-32, -64));
        assertEquals(1, back.getHChunks().size());
    }

    @Test
    void getCHChunkMakesAnUnscannedRecordThatGetHChunkFinds() {
        Sector s = new Sector();
        // getHChunk only looks up; getCHChunk makes an unscanned record on the first call and
        // returns that same one later, for exactly those coordinates.
        assertNull(s.getHChunk(3, 4));
        HChunk hc = s.getCHChunk(3, 4);
        assertFalse(hc.init);
        assertSame(hc, s.getHChunk(3, 4));
        assertSame(hc, s.getCHChunk(3, 4));
        assertNull(s.getHChunk(4, 3));
    }

    @Test
    void anOreKeepsItsPlaceInsideTheChunk() {
        // Coordinates are kept inside the chunk: x 35 becomes 3 and y 300 becomes 44. isIt
        // compares x, y and z in place, so swapped x and z fail, and equality ignores id and data.
        Ore o = new Ore(35, 300, 2, Material.IRON_ORE.getId(), 0);
        assertEquals("3:44:2", o.toString());
        assertTrue(o.isIt(3, 44, 2));
        assertFalse(o.isIt(3, 45, 2));
        assertFalse(o.isIt(2, 44, 3));
        assertEquals(new Ore(3, 44, 2, Material.COAL_ORE.getId(), 1), o);
    }

    @Test
    void aConfigReadFromIdsAndNamesIsSavedByNameAndReadBack() throws Exception {
        // Ore 14 is read by id and saved as GOLD_ORE; keys left unset read as reload false and
        // dungeons true.
        new Server(dir).createWorld("world");
        YamlConfiguration root = new YamlConfiguration();
        ConfigurationSection s = root.createSection("world");
        s.set("name", "world");
        s.set("show-near-ore", 4);
        s.set("ores", new Object[]{14, "IRON_ORE"});
        s.set("block", "STONE");
        s.set("full", false);
        s.set("ore-finder.enable", true);
        s.set("ore-finder.time", 40);
        Config.fromConfig(s).save(root);
        root.save(new File(dir, "OreModule.yml"));

        root = YamlConfiguration.loadConfiguration(new File(dir, "OreModule.yml"));
        assertEquals(Arrays.asList("GOLD_ORE", "IRON_ORE"), root.getStringList("world.ores"));
        Config c = Config.fromConfig(root.getConfigurationSection("world"));
        assertEquals(EnumSet.of(Material.GOLD_ORE, Material.IRON_ORE), c.oreList);
        assertEquals(4, c.showNearOre);
        assertEquals(Material.STONE, c.block);
        assertFalse(c.reload);
        assertTrue(c.dungeons);
        assertTrue(c.finder);
        assertEquals(40, c.finderTime);
    }
}
