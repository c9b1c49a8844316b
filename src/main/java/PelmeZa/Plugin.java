/*
 * Plugin entry point. onEnable first calls initConfig, which rereads the config file, writes a
 * default into every missing or wrongly typed key, caches the values in fields and saves the file.
 * It then stops unless the top-level "enable" flag is true. Next it builds the ore module, the
 * player listener and the cave generate listener, each only when its section's enable flag is set,
 * and hands them the cached lists. onDisable stops the ore module only if one was created.
 */
package PelmeZa;

import PelmeZa.OreHider.OreModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Plugin extends JavaPlugin {

    /* cash for faster computations */
    protected static Logger log;                    // cash logger :D
    protected Integer[] halflist;                   // block ids treated as half blocks
    protected Integer[] transList;                  // block ids treated as transparent
    protected Integer maxdistanse;                  // maximum distance for the player hider
    /**
     * Block ids from the cave-hider "transparent" list, passed to GenerateListener.
     */
    protected Integer[] transCaveList;
    protected ArrayList<String> userworlds;         // the list to check user hider
    protected ArrayList<String> caveworlds;         // the list to check cave hider
    protected PlayerListener pl;                    // The player listener
    public OreModule om;                       // The ore module
    private GenerateListener gl;                     // The cave listener
    /* toggers */
    protected boolean userhider;
    /**
     * Set from ore-hider.enable, which defaults to true. It decides whether om is created at all.
     */
    protected boolean orehider;
    protected boolean upper;
    /**
     * Set from cave-hider.enable, which defaults to true.
     */
    protected boolean cavehider;
    /* samples */
    public boolean reload;
    public Material blockMaterial;
    /**
     * Set from cave-hider.block by material name, defaulting to STONE.
     */
    public Material caveMaterial;
    public int showNearOre;

    /* main body */
    @Override
    public void onEnable() {
        // Assigned before anything else in onEnable so the later log calls have a logger.
        Plugin.log = getLogger();                                               // read logger

        // Must run before "enable" is read and before any module is built, because it fills the
        // fields those constructors receive.
        initConfig();                                                   // init
        FileConfiguration config = getConfig();

        // initConfig writes false when "enable" is absent, so a newly created config turns the
        // plugin off until it is set to true. The return skips every module.
        if (!config.getBoolean("enable")) {
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        
        /* here is the right place to place new modules of hide */
        if (orehider) {
            // om stays null when the ore hider is off or the plugin disables itself above.
            // onDisable relies on that.
            om = new OreModule();
            om.init(this, new File(this.getDataFolder(), "OreModule.yml"));        // init ore module with its config file
        }
        
        if (userhider) {
            pl = new PlayerListener(userworlds, transList, halflist, 
                    maxdistanse, this);
            getServer().getPluginManager().registerEvents(pl, this);            // registrate player and dynamic listeners
            // lhide is routed to the player listener only when the player hider is enabled.
            getCommand("lhide").setExecutor(pl);                                // set command executor
        }
        
        if (cavehider) {
            gl = new GenerateListener(caveworlds, transCaveList, caveMaterial);
            getServer().getPluginManager().registerEvents(gl, this);
        }

        /* initialise external and build-in services */
        try {
            // A failure here is only logged, so the plugin stays enabled.
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (Exception e) {
            Plugin.log.severe("I'm failed to submit the statistic.:'(");
        }

        Plugin.log.info("PelmeZa enabled!");

        Plugin.log.info("000          00     000 000  0  00000   000 ");
        Plugin.log.info(" 0      000   0 00   0   0       0   0 0   0");
        Plugin.log.info(" 0     0   0  00     00000  00   0   0 00000");
        Plugin.log.info(" 0   0 0   0  0 0    0   0   0   0   0 0    ");
        Plugin.log.info("000000  000  00  00 000 000 000 00000   000 ");
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onDisable() {
        // The null check covers both the ore hider being off and the early disable in onEnable.
        if (this.om != null) this.om.stop();

        getLogger().info("PelmeZa disabled!");
        super.onDisable();
    }

    /**
     * Each key follows one pattern: if it is missing or of the wrong type, a default is set; then
     * the value is read back. For example, "enable: 1" is an int, so isBoolean fails and it
     * becomes true.
     */
    private void initConfig() {
        /* preparation */
        reloadConfig();
        ConfigurationSection section;
        FileConfiguration config = getConfig();

        /* read basic configuration */
        if (!config.isBoolean("enable")) config.set("enable", false);

        // =================== c hide ores ===================
        // definition
        if (!config.isConfigurationSection("ore-hider")) config.createSection("ore-hider");
        // The section is guaranteed to exist by the line above.
        section = config.getConfigurationSection("ore-hider");
        
        if (!section.isBoolean("enable")) section.set("enable", true);
        orehider = section.getBoolean("enable");

        // =================== p hide ===================
        // definition
        if (!config.isConfigurationSection("player-hider")) config.createSection("player-hider");
        section = config.getConfigurationSection("player-hider");

        /* read toggers */
        if (!section.isBoolean("enable")) section.set("enable", true);
        userhider = section.getBoolean("enable");

        if (!section.isList("transparent"))
            section.set("transparent", Arrays.asList(0x6,
                        0x8, 0x9, 0x12, 0x14, 0x1a, 0x1b, 0x1c, 0x1e, 0x1f,
                        0x20, 0x22, 0x24, 0x25, 0x26, 0x27, 0x28, 0x32, 0x33,
                        0x34, 0x37, 0x3b, 0x3f, 0x41, 0x42, 0x43, 0x44, 0x45,
                        0x46, 0x48, 0x4b, 0x4c, 0x4d, 0x4f, 0x53, 0x55, 0x5A,
                        0x5D, 0x5E, 0x65, 0x66, 0x68, 0x69, 0x6A, 0x6B, 0x6F,
                        0x71, 0x73, 0x7F, 0x83, 0x84));
        // The list is fetched twice: once to size the array, then again to fill it. Because the
        // array is exactly the right size, toArray fills it in place.
        transList = new Integer[section.getIntegerList("transparent").size()];
        section.getIntegerList("transparent").toArray(transList);

        if (!section.isList("half"))
            section.set("half", Arrays.asList(0x2c, 0x35, 0x43,
                        0x4e, 0x5c, 0x60, 0x6c, 0x6d, 0x72, 0x74,
                        0x7e, 0x80, 0x86, 0x87, 0x88));
        halflist = new Integer[section.getIntegerList("half").size()];
        section.getIntegerList("half").toArray(halflist);

        if (!section.isList("worlds")) {
            userworlds = new ArrayList<>(getServer().getWorlds().size());

            for (World w : getServer().getWorlds())
                userworlds.add(w.getName());

            section.set("worlds", userworlds);
        }
        userworlds = new ArrayList<>(section.getStringList("worlds"));

        // A missing or non-int distance is set to 128 and cached in maxdistanse.
        if (!section.isInt("distance"))
            section.set("distance", 128);
        maxdistanse = section.getInt("distance");

        // =================== cave hide ===================
        // definition
        if (!config.isConfigurationSection("cave-hider")) config.createSection("cave-hider");
        section = config.getConfigurationSection("cave-hider");

        /* read toggers */
        if (!section.isBoolean("enable")) section.set("enable", true);
        cavehider = section.getBoolean("enable");

        /* read worlds */
        if (!section.isList("worlds")) {
            // Same default as for the player hider: every world loaded right now.
            caveworlds = new ArrayList<>(getServer().getWorlds().size());

            for (World w : getServer().getWorlds())
                caveworlds.add(w.getName());

            section.set("worlds", caveworlds);
        }
        caveworlds = new ArrayList<>(section.getStringList("worlds"));

        /* read material */
        if (!section.isString("block"))
            section.set("block", Material.STONE.name());
        // The name is looked up as a Bukkit Material, so it must be spelled as an enum constant
        // such as STONE.
        caveMaterial = Material.getMaterial(section.getString("block"));

        /* read generate listener */
        if (!section.isList("transparent"))
            section.set("transparent", Arrays.asList(0x6, 
                0x8, 0x9, 0x12, 0x14, 0x1a, 0x1b, 0x1c, 0x1e, 0x1f,
                0x20, 0x22, 0x24, 0x25, 0x26, 0x27, 0x28, 0x32, 0x33,
                0x34, 0x37, 0x3b, 0x3f, 0x41, 0x42, 0x43, 0x44, 0x45,
                0x46, 0x48, 0x4b, 0x4c, 0x4d, 0x4f, 0x53, 0x55, 0x5A,
                0x5D, 0x5E, 0x65, 0x66, 0x68, 0x69, 0x6A, 0x6B, 0x6F,
                0x71, 0x73, 0x7F, 0x83, 0x84));
        // The array is sized from the list, then filled. The result of toArray is assigned back,
        // and it is the same array because the array is large enough.
        transCaveList = new Integer[section.getIntegerList("transparent").size()];
        transCaveList = section.getIntegerList("transparent").toArray(transCaveList);

        /* write basic configurations */
        saveConfig();
    }
}
