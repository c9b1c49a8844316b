/*
 * Checks the plug-in's start: the defaults written on a first start, the log lines, and which
 * hiders run depending on their enable toggles.
 */
package PelmeZa;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PluginTest extends ServerTest {

    @Test
    void firstStartWritesEveryDefaultAndDisablesItself() throws Exception {
        // With no config.yml the start writes defaults with enable false and every hider on, then
        // disables itself, leaving plugin.om and plugin.pl null.
        Plugin plugin = start();

        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(dir, "plugins/PelmeZa/config.yml"));
        assertFalse(config.getBoolean("enable", true));
        for (String hider : new String[]{"ore-hider", "player-hider", "cave-hider"}) {
            assertTrue(config.getBoolean(hider + ".enable"), hider);
        }
        // Default lists: 51 transparent and 15 half ids for the player hider, 51 transparent ids
        // for the cave hider, and world as the only listed world.
        assertEquals(51, config.getIntegerList("player-hider.transparent").size());
        assertEquals(15, config.getIntegerList("player-hider.half").size());
        assertEquals(Collections.singletonList("world"), config.getStringList("player-hider.worlds"));
        assertEquals(128, config.getInt("player-hider.distance"));
        assertEquals(Collections.singletonList("world"), config.getStringList("cave-hider.worlds"));
        assertEquals("STONE", config.getString("cave-hider.block"));
        assertEquals(51, config.getIntegerList("cave-hider.transparent").size());
        assertTrue(log.contains("[PelmeZa] PelmeZa disabled!"));
        assertNull(plugin.om);
        assertNull(plugin.pl);
    }

    @Test
    void enabledStartRunsEveryHiderAndLogsTheBanner() throws Exception {
        write("config.yml", "enable: true\n");
        // An enabled start writes the sample OreModule.yml and logs the banner.
        start();
        assertTrue(YamlConfiguration.loadConfiguration(new File(dir, "plugins/PelmeZa/OreModule.yml")).isConfigurationSection("worlds.world"));
        assertTrue(log.contains("[PelmeZa] PelmeZa enabled!"));
        assertTrue(log.contains("[PelmeZa] 000000  000  00  00 000 000 000 00000   000 "));

        // The next start finds the sample world section, so the ore module takes its commands.
        Plugin plugin = start();
        Player alice = join("alice", 8, 64, 8);
        assertTrue(output(() -> Bukkit.getServer().dispatchCommand(alice, "lhide")).contains("Player alice is hidden from all."));
        assertTrue(output(() -> Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "lhtools save")).contains("Save complete."));
        assertNotNull(plugin.om.loader);
        // (87, 31, 7) is the cave spot (7, 31, 7) of chunk (5, 0), filled with the default stone.
        assertEquals(Material.STONE, Bukkit.getWorld("world").getBlockAt(5 * 16 + 7, 31, 7).getType());
    }

    @Test
    void hidersWhoseToggleIsFalseStayOut() throws Exception {
        // All three toggles off: no OreModule.yml is written, lhide prints only its usage, and the
        // same cave spot stays air, yet the plug-in still logs enabled.
        write("config.yml", "enable: true\nore-hider:\n  enable: false\nplayer-hider:\n  enable: false\ncave-hider:\n  enable: false\n");
        Plugin plugin = start();
        Player alice = join("alice", 8, 64, 8);

        assertNull(plugin.om);
        assertFalse(new File(dir, "plugins/PelmeZa/OreModule.yml").exists());
        assertEquals("[to alice] /lhide [NAME...]", output(() -> Bukkit.getServer().dispatchCommand(alice, "lhide")).trim());
        assertEquals(Material.AIR, Bukkit.getWorld("world").getBlockAt(5 * 16 + 7, 31, 7).getType());
        assertTrue(log.contains("[PelmeZa] PelmeZa enabled!"));
    }
}
