/*
 * Sets up the ore hider from a YAML file and hides ore by swapping it for a filler block while
 * recording what was there. init reads the per-world sections, builds a Config for each loaded
 * world named there and writes the file back. Only when at least one world is listed does it
 * create the sector loader, register the listener and commands, scan loaded chunks and start
 * finder tasks. Worlds loaded later join through worldLoad and new chunks through OnChunkLoad, and
 * every scan ends in the three-argument searchForOre, which fills an HChunk record. stop saves the
 * records.
 */
package PelmeZa.OreHider;

import PelmeZa.Plugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.ChunkSnapshot;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class OreModule {

    protected static Logger log;
    protected OreListener listener;
    public SectorLoader loader;
    protected CommandListener commands;
    /**
     * Only worlds that have a section in the config and were loaded at hook time appear here. The
     * handlers treat a missing key as a world to ignore.
     */
    protected Map<World, Config> worlds = new HashMap<>();
    public Set<String> worldsNames;
    protected File configFile;
    private Plugin plugin;

    public void init(Plugin plugin, File configFile) {
        log = plugin.getLogger();
        this.configFile = configFile;
        FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        // Missing or non-boolean keys get defaults, so the saved file has a reload flag and a
        // worlds section.
        if (!config.isBoolean("reload")) {
            config.set("reload", true);
        }
        if (!config.isConfigurationSection("worlds")) {
            config.createSection("worlds");
        }
        ConfigurationSection cs = config.getConfigurationSection("worlds");
        Set<String> worldList = new HashSet<>(cs.getKeys(false).size());
        for (String s : cs.getKeys(false)) {
            // Only keys whose value is a section count as worlds. Plain values under worlds are
            // skipped.
            if (cs.isConfigurationSection(s)) {
                worldList.add(s);
            }
        }

        for (World w : Bukkit.getWorlds()) {
            if (worldList.contains(w.getName())) {
                Config cfg = Config.fromConfig(cs.getConfigurationSection(w.getName()));
                worlds.put(w, cfg);
                cfg.save(cs);
            }
        }
        try {
            config.save(configFile);
        } catch (IOException ex) {
            log.log(Level.SEVERE, null, ex);
        }

        // With no world sections, Config.createTestSection adds a section and the module stays
        // off: loader, listener and commands are never created.
        if (worldList.isEmpty()) {
            Config.createTestSection(cs);
            try {
                config.save(configFile);
            } catch (IOException ex) {
                log.log(Level.SEVERE, null, ex);
            }

            log.warning("Ore module can't start without worlds!");
            return;
        }
        worldsNames = worldList;
        this.plugin = plugin;
        loader = new SectorLoaderV1(plugin.getDataFolder());
        loader.setWorlds(worldList);
        loader.loadDb();
        listener = new OreListener(this);
        commands = new CommandListener(this);
        Bukkit.getPluginManager().registerEvents(listener, this.plugin);
        this.plugin.getCommand("lhchunk").setExecutor(commands);
        this.plugin.getCommand("lhworld").setExecutor(commands);
        this.plugin.getCommand("lhtools").setExecutor(commands);
        // The top-level reload flag chooses between a full rescan of every loaded chunk in each
        // hooked world and a scan of only the chunks without a finished record.
        reloadWorldChunks(null, config.getBoolean("reload", true));
        // The worlds loaded before the plug-in get their finder here, the later ones in worldLoad.
        for (Map.Entry<World, Config> e : worlds.entrySet()) {
            startFinder(e.getKey(), e.getValue());
        }

        log.log(Level.INFO, "Ore module started with {0} configured and actual {1} worlds.", new Object[]{worldList.size(), worlds.size()});
    }

    protected void worldLoad(World w) {
        // The file is read again here, so edits made since init apply to this world.
        FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        if (!config.isConfigurationSection("worlds")) {
            config.createSection("worlds");
        }
        ConfigurationSection c = config.getConfigurationSection("worlds");
        if (c.isConfigurationSection(w.getName())) {
            Config cfg = Config.fromConfig(c.getConfigurationSection(w.getName()));
            List<String> ws = loader.getWorlds();
            // getWorlds returns a copy, so the name is added and passed back. setWorlds then
            // reads the sectors of the listed worlds it does not hold yet.
            ws.add(w.getName());
            loader.setWorlds(ws);
            // put returns the previous Config, so a non-null result means the world had been
            // hooked before.
            if (worlds.put(w, cfg) == null) {
                log.log(Level.INFO, "Ore module hooked to {0} world.", w.getName());
            } else {
                log.log(Level.INFO, "Ore module rehooked to {0} world.", w.getName());
            }
            cfg.save(c);
            reloadWorld(w, cfg.reload);
            startFinder(w, cfg);
            try {
                config.save(configFile);
            } catch (IOException ex) {
                log.log(Level.SEVERE, null, ex);
            }
        }
    }

    private void startFinder(World w, Config cfg) {
        // A finder already stored in this Config is cancelled before a new one replaces it.
        if (cfg.finder) {
            if (cfg.oreFinder != null) {
                cfg.oreFinder.cancel();
            }
            cfg.oreFinder = new OreFinder(cfg, w, this);
            // The first run comes after 600 ticks, then one every finderTime ticks.
            cfg.oreFinder.runTaskTimer(plugin, 600L, cfg.finderTime);
        }
    }

    public void stop() {
        // loader stays null when init found no worlds.
        if (loader != null) {
            loader.saveDb();
        }

        log.log(Level.INFO, "Ore module has been stopped.");
    }

    public final void reloadWorldChunks(String s, boolean full) {
        if (s != null) {
            World w = Bukkit.getWorld(s);
            // A name that matches no loaded world does nothing.
            if (w == null) {
                return;
            }
            reloadWorld(w, full);
        } else {
            for (World w : worlds.keySet()) {
                reloadWorld(w, full);
            }
        }
    }

    /**
     * With full, every loaded chunk is scanned again. Otherwise only chunks never scanned or
     * marked corrupted are scanned, and getCHChunk creates their record if it is missing.
     */
    private void reloadWorld(World w, boolean full) {
        assert w != null;
        Config cfg = worlds.get(w);
        // Only loaded chunks are scanned here. The others are handled when their ChunkLoadEvent
        // fires.
        Chunk[] chunks = w.getLoadedChunks();
        for (Chunk ch : chunks) {
            if (full) {
                searchForOre(cfg, ch);
            } else {
                Sector sector = loader.getSector(ch);
                HChunk hc = sector.getCHChunk(ch.getX(), ch.getZ());
                if (!hc.init || hc.corrupted) {
                    searchForOre(cfg, ch, hc);
                }
            }
        }
    }

    public void OnChunkLoad(final Chunk ch) {
        // The scan is put off by 20 ticks and runs on the main server thread.
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

            @Override
            public void run() {
                Config cfg = worlds.get(ch.getWorld());
                searchForOre(cfg, ch);
            }
        }, 20L);
    }

    public void searchForOre(Chunk ch) {
        Config cfg = worlds.get(ch.getWorld());
        searchForOre(cfg, ch);
    }

    protected void searchForOre(Config cfg, Chunk ch) {
        searchForOre(cfg, ch, loader.getSector(ch).getCHChunk(ch.getX(), ch.getZ()));
    }

    protected void searchForOre(Config cfg, Chunk ch, HChunk c) {
        // The snapshot supplies the height map that bounds y and, outside dungeon mode, the block
        // ids.
        ChunkSnapshot cs = ch.getChunkSnapshot(true, false, false);
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Each column is scanned up to and including its highest block, and nothing above
                // it is checked.
                for (int y = 0; y <= cs.getHighestBlockYAt(x, z); y++) {
                    // Dungeon mode reads live blocks and hides only ore with no open or liquid
                    // neighbour, so ore that can be seen from caves is left as it is.
                    if (cfg.dungeons) {
                        Block b = ch.getBlock(x, y, z);
                        if (cfg.oreList.contains(b.getType())) {
                            if (!testBlockSee(b)) {
                                // The original id and data are recorded before the block is
                                // replaced, because they can't be read afterwards.
                                c.add(x, y, z, b.getTypeId(), b.getData());
                                b.setType(cfg.block);
                            }
                        }
                    } else if (cfg.oreList.contains(Material.getMaterial(cs.getBlockTypeId(x, y, z)))) {
                        Block b = ch.getBlock(x, y, z);
                        c.add(x, y, z, b.getTypeId(), b.getData());
                        b.setType(cfg.block);
                    }
                }
            }
        }
    }

    // True if any adjacent block is empty or liquid, i.e. the block is exposed
    public static final boolean testBlockSee(Block b) {
        return b.getRelative(1, 0, 0).isEmpty() || b.getRelative(0, 1, 0).isEmpty() || b.getRelative(0, 0, 1).isEmpty()
                || b.getRelative(-1, 0, 0).isEmpty() || b.getRelative(0, -1, 0).isEmpty() || b.getRelative(0, 0, -1).isEmpty()
                || b.getRelative(1, 0, 0).isLiquid() || b.getRelative(0, 1, 0).isLiquid() || b.getRelative(0, 0, 1).isLiquid()
                || b.getRelative(-1, 0, 0).isLiquid() || b.getRelative(0, -1, 0).isLiquid() || b.getRelative(0, 0, -1).isLiquid();
    }
}
