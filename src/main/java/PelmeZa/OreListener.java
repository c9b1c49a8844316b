/*
 * Hides ore by replacing each matching block with plugin.blockMaterial and recording the original
 * in a per-chunk HChunk taken from the loader's sectors. Chunks are scanned one second after
 * loading when they are new, when plugin.reload is set, or when their sector has no entry for
 * them. Breaking a block restores nearby exposed ores within showNearOre, and clicking a hidden
 * block restores that block. With dungeons on, only ores with no air or liquid neighbour are
 * hidden; otherwise every matching ore is. The constructor already reloads each listed world, in
 * full or hollow mode according to plugin.reload.
 */
package PelmeZa;

import PelmeZa.OreHider.HChunk;
import PelmeZa.OreHider.Ore;
import PelmeZa.OreHider.Sector;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.ChunkLoadEvent;

public class OreListener implements Listener {

    // <editor-fold defaultstate="collapsed" desc="Other">    
    private final Plugin plugin;
    private final EnumSet<Material> oreList;
    private final boolean dungeons;

    public OreListener(Plugin plugin, Material[] oreList, boolean dungeons) {

        this.plugin = plugin;
        // EnumSet.copyOf throws IllegalArgumentException on an empty collection, so oreList must
        // hold at least one material.
        this.oreList = EnumSet.copyOf(Arrays.asList(oreList));
        this.dungeons = dungeons;
        this.reloadWorldChunks(null, plugin.reload);
    }

    protected final void reloadWorldChunks(String s, boolean full) {

        if (s != null) {

            reloadWorld(s, full);
        } else {

            for (String w : plugin.om.worldsNames) {

                reloadWorld(w, full);
            }
        }
    }

    private void reloadWorld(String s, boolean full) {

        if (plugin.getServer().getWorld(s) == null) {

            return;
        }

        // Only chunks currently loaded are touched; others wait for their own load event.
        Chunk[] chunks = plugin.getServer().getWorld(s).getLoadedChunks();

        HChunk hc;
        for (Chunk ch : chunks) {

            if (full) {

                searchForOre(ch);

            } else {

                // In hollow mode a chunk is searched again only when its entry is unscanned or
                // marked corrupted, and new finds are added to that same entry.
                Sector st = plugin.om.loader.getSector(ch);
                hc = st.getCHChunk(ch.getX(), ch.getZ());
                if ((!hc.init) || hc.corrupted) {

                    searchForOre(ch, hc);
                }
            }
        }
    }

    private boolean contains(String s) {

        return s != null && plugin.om.worldsNames.contains(s);
    }

    private boolean contains(Material m) {

        return oreList.contains(m);
    }
    // </editor-fold>
    
    @EventHandler(priority = EventPriority.LOW)
    public void OnBreak(BlockBreakEvent e) {

        if (!contains(e.getPlayer().getWorld().getName())) return;

        if (e.isCancelled()) return;

        HChunk ch = plugin.om.loader.getSector(e.getBlock().getChunk()).getHChunk(e.getBlock());

        // Without an entry, or before the chunk has been scanned, there is nothing to reveal.
        if (ch == null || !ch.init) return;

        // showNearOre of 0 or below turns off revealing on break. Otherwise every exposed hidden
        // ore within that straight-line distance of the broken block is restored. The broken
        // block is still in place during the event, so an ore touching it counts as exposed.
        if (!ch.getOre().isEmpty() && plugin.showNearOre > 0) {

            Block ore;

            for (Iterator<Ore> it = ch.getOre().iterator(); it.hasNext();) {

                Ore o = it.next();

                ore = o.getBlock(e.getBlock().getChunk());

                // With showNearOre 3, a hidden ore two blocks away that touches air is restored,
                // while one four blocks away stays hidden. Distances are measured between block
                // corner locations.
                if (testBlockSee(ore) || distance(ore.getLocation(), e.getBlock().getLocation()) == 1) {

                    if (distance(o.getBlock(e.getBlock().getChunk()).getLocation(), e.getBlock().getLocation()) <= plugin.showNearOre) {

                        ore.setTypeIdAndData(o.id, (byte) o.data, false);

                        // Removing through the iterator keeps the loop valid while the list
                        // shrinks.
                        it.remove();
                    }

                }
            }
        }

    }

    @EventHandler
    public void OnInteract(PlayerInteractEvent e) {

        if (e.getClickedBlock() == null) return;

        if (!contains(e.getPlayer().getWorld().getName())) return;

        HChunk ch = plugin.om.loader.getSector(e.getClickedBlock().getChunk()).getHChunk(e.getClickedBlock());

        if (ch == null || !ch.init) return;

        List<Ore> ore = ch.getOre();

        // Java's % keeps the sign, so x -3 gives -3, which becomes 16 - 3 = 13, and x -17 gives
        // -1, which becomes 15.
        int x = e.getClickedBlock().getX() % 16;
        int z = e.getClickedBlock().getZ() % 16;

        if (x < 0) x = 16 - Math.abs(x);
        if (z < 0) z = 16 - Math.abs(z);

        if (!ore.isEmpty()) {

            for (Iterator<Ore> iter = ore.iterator(); iter.hasNext();) {

                Ore o = iter.next();

                if (o.isIt(x, e.getClickedBlock().getY(), z)) {

                    e.getClickedBlock().setTypeIdAndData(o.id, (byte) o.data, false);
                    // The list is changed outside the iterator, so the loop must break right away
                    // to avoid a ConcurrentModificationException on the next step.
                    ch.remove(o);

                    break;
                }
            }
        }

    }

    private double distance(Location a, Location b) {

        // Straight-line distance in blocks, e.g. from (0,0,0) to (1,2,2) it is 3.
        return Math.sqrt((a.getX() - b.getX()) * (a.getX() - b.getX()) + (a.getY() - b.getY()) * (a.getY() - b.getY()) + (a.getZ() - b.getZ()) * (a.getZ() - b.getZ()));
    }

    /**
     * True when any of the six face neighbours is empty or liquid, i.e. the block can be seen from
     * an open space.
     */
    public static final boolean testBlockSee(Block b) {

        if (b.getRelative(1, 0, 0).isEmpty() || b.getRelative(0, 1, 0).isEmpty() || b.getRelative(0, 0, 1).isEmpty() || b.getRelative(-1, 0, 0).isEmpty() || b.getRelative(0, -1, 0).isEmpty() || b.getRelative(0, 0, -1).isEmpty() || b.getRelative(1, 0, 0).isLiquid() || b.getRelative(0, 1, 0).isLiquid() || b.getRelative(0, 0, 1).isLiquid() || b.getRelative(-1, 0, 0).isLiquid() || b.getRelative(0, -1, 0).isLiquid() || b.getRelative(0, 0, -1).isLiquid()) return true;

        return false;
    }

    @EventHandler
    public void OnChunkLoad(ChunkLoadEvent e) {

        if (!contains(e.getWorld().getName())) return;

        // A chunk that is already known keeps its stored entry and is not scanned again on load.
        if (e.isNewChunk() || plugin.reload || plugin.om.loader.getSector(e.getChunk()).getHChunk(e.getChunk().getX(), e.getChunk().getZ()) == null) {

            OnChunkLoad(e.getChunk());
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Other">
    public void OnChunkLoad(final Chunk ch) {

        // The 20-tick delay is one second at the normal tick rate, and the chunk reference is
        // captured for the task.
        this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {

            @Override
            public void run() {

                searchForOre(ch);
            }
        }, 20L);
    }

    protected void searchForOre(Chunk ch) {

        searchForOre(ch, plugin.om.loader.getSector(ch).getCHChunk(ch.getX(), ch.getZ()));
    }

    protected void searchForOre(Chunk ch, HChunk c) {

        // Visits all 16 × 256 × 16 = 65536 positions and records each find with local coordinates.
        for (int x = 0; x < 16; x++) {

            for (int y = 0; y < 256; y++) {

                for (int z = 0; z < 16; z++) {

                    Block b = ch.getBlock(x, y, z);

                    if (!b.isEmpty() && !b.isLiquid() && contains(b.getType())) {

                        if (dungeons) {

                            if (!testBlockSee(b)) {

                                c.add(x, y, z, b.getTypeId(), b.getData());
                                // The id and data are recorded first, because setType loses them.
                                b.setType(plugin.blockMaterial);
                            }
                        } else {

                            // Если нужно заменить все блоки.                              

                            c.add(x, y, z, b.getTypeId(), b.getData());
                            b.setType(plugin.blockMaterial);
                        }
                    }
                }
            }
        }

    }

    // </editor-fold>
}
