package PelmeZa.OreHider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Ore hider nod configuration file class.
 * 
 */
public final class Config {

    /**
     * The near ore to show.
     */
    public int showNearOre;
    /**
     * The period of the ore finder task.
     */
    public int finderTime;
    /**
     * The ore finder runnable task.
     */
    protected transient OreFinder oreFinder = null;
    /**
     * Block replace a old one.
     */
    public Material block;
    /**
     * Do it need a reloading of chunk, or a block update.
     */
    public boolean reload;
    /**
     * Whether dungeons are handled.
     */
    public boolean dungeons;
    /**
     * Whether the ore finder is enabled.
     */
    public boolean finder;
    /**
     * The name of world.
     */
    public final String name;
    /**
     * The world object.
     */
    public World world;
    /**
     * The ore list.
     */
    public final Set<Material> oreList;

    /**
     *
     * @param w is the world of this configuration.
     */
    public Config(World w) {
        // Throws NullPointerException when w is null, so the world must be loaded when a Config is
        // built.
        this.world = w;
        this.name = w.getName();
        this.oreList = EnumSet.noneOf(Material.class);
    }

    /**
     * Create config instance from ConfigurationSection.
     *
     * @param section is a configuration part.
     * @return Config instance
     */
    public static Config fromConfig(ConfigurationSection section) {
        // Bukkit.getWorld returns null for a world that is not loaded, and the constructor then
        // fails.
        String name = section.getString("name", "world");
        Config ret = new Config(Bukkit.getWorld(name));
        ret.showNearOre = section.getInt("show-near-ore", 0);
        // The default ores are written back as numeric ids, only when "ores" is missing.
        if (!section.isList("ores")) {
            section.set("ores",
                    Arrays.asList(0xe, 0xf, 0x10, 0x15, 0x38, 0x49, 0x4A, 0x81));
        }
        // All-digit entries are looked up by id, others by name. EnumSet rejects null, so an entry
        // that matches no material throws.
        for (String s : section.getStringList("ores")) {
            if (s.matches("[0-9]+")) {
                ret.oreList.add(Material.getMaterial(Integer.valueOf(s)));
            } else {
                ret.oreList.add(Material.getMaterial(s));
            }
        }
        // Null when the name matches no material.
        ret.block = Material.getMaterial(
                section.getString("block", "WORKBENCH"));
        // The "full" key is stored in the reload field.
        ret.reload = section.getBoolean("full", true);
        ret.dungeons = section.getBoolean("dungeons", true);
        ret.finder = section.getBoolean("ore-finder.enable", false);
        ret.finderTime = section.getInt("ore-finder.time", 600);
        return ret;
    }

    /**
     * Write it straight to the root setion of BUKKIT config.
     *
     * @param root is a root of config
     */
    public void save(ConfigurationSection root) {
        // createSection replaces any existing section of this name, so every key is written fresh.
        ConfigurationSection section = root.createSection(name);

        section.set("name", name);
        section.set("show-near-ore", showNearOre);
        ArrayList<String> oreNames = new ArrayList<>(oreList.size());
        for (Material m : oreList) {
            // Saved by name, so the next read takes the name branch.
            oreNames.add(m.name());
        }
        section.set("ores", oreNames);
        section.set("block", block.name());
        section.set("full", reload);
        section.set("dungeons", dungeons);
        section.set("ore-finder.enable", finder);
        section.set("ore-finder.time", finderTime);
    }
    
    /**
     * Create a stub section for testing.
     *
     * @param root is a root of config
     */
    public static void createTestSection(ConfigurationSection root){
        ConfigurationSection section = root.createSection("world");

        section.set("name", "world");
        section.set("show-near-ore", true);
        section.set("ore-finder.enable", false);
        section.set("ore-finder.time", 600);
        // Stored as numeric ids, which fromConfig reads through the digit branch.
        section.set("ores", new Integer[]{
            Material.GOLD_ORE.getId(),
            Material.IRON_ORE.getId(),
            Material.COAL_ORE.getId(),
            Material.LAPIS_ORE.getId(),
            Material.DIAMOND_ORE.getId(),
            Material.REDSTONE_ORE.getId(),
            Material.GLOWING_REDSTONE_ORE.getId(),
            Material.EMERALD_ORE.getId()});
        section.set("block", Material.WORKBENCH.name());
        section.set("full", true);
        section.set("dungeons", true);
    }
}
