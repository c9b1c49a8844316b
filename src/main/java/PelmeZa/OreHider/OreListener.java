/*
 * Reveals hidden ore in the worlds the module holds, and asks the module to scan chunks as they
 * load. Each handler finds a block's record through module.loader, first its Sector and then the
 * HChunk, and ore it restores is also taken out of that record. Block breaks reveal nearby exposed
 * ore, clicks reveal the clicked block, world loads hook the world, and chunk loads start scans
 * where one is needed.
 */
package PelmeZa.OreHider;

import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.WorldLoadEvent;

public class OreListener implements Listener {

    private final OreModule module;

    public OreListener(OreModule module) {
        this.module = module;
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onWorldLoad(WorldLoadEvent e) {
        module.worldLoad(e.getWorld());
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = false)
    public void OnBreak(BlockBreakEvent e) {
        Config cfg = module.worlds.get(e.getBlock().getWorld());
        // The handler runs for cancelled events too, so cancellation is checked here, and no ore
        // shows for a break that will not take place.
        if (cfg == null || e.isCancelled()) {
            return;
        }
        HChunk ch = module.loader.getSector(e.getBlock().getChunk()).getHChunk(e.getBlock());
        // A missing record, or one that has not been scanned yet, means nothing in the chunk was
        // hidden.
        if (ch == null || !ch.init) {
            return;
        }
        // showNearOre is a Manhattan radius in blocks, and 0 or less turns off reveal on break.
        // Only ore that testBlockSee reports as exposed, or that touches the broken block, is put
        // back: the broken block is still in place while the event runs.
        if (!ch.getOre().isEmpty() && cfg.showNearOre > 0) {
            // The explicit iterator lets restored ore be taken out of the list during the loop.
            // Only ore recorded for the broken block's own chunk is looked at.
            for (Iterator<Ore> it = ch.getOre().iterator(); it.hasNext();) {
                Ore o = it.next();
                Block ore = o.getBlock(e.getBlock().getChunk());
                if (OreModule.testBlockSee(ore) || distance(ore.getLocation(), e.getBlock().getLocation()) == 1) {
                    // Example: the broken block is at (11,5,4) and hidden ore is at (10,5,3), so
                    // the distance is 2. With showNearOre 2 the ore is restored if it is exposed.
                    if (distance(o.getBlock(e.getBlock().getChunk()).getLocation(), e.getBlock().getLocation()) <= cfg.showNearOre) {
                        ore.setTypeIdAndData(o.id, (byte) o.data, false);
                        it.remove();
                    }
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = false)
    public void OnInteract(PlayerInteractEvent e) {
        // Clicks on air give no block and are ignored.
        if (e.getClickedBlock() == null || !module.worlds.containsKey(e.getPlayer().getWorld())) {
            return;
        }
        if (e.isCancelled()) {
            return;
        }
        HChunk ch = module.loader.getSector(e.getClickedBlock().getChunk()).getHChunk(e.getClickedBlock());
        if (ch != null && ch.init) {
            List<Ore> ore = ch.getOre();
            // Block coordinates become chunk-local 0 to 15. Java's % keeps the sign, so x = -1
            // gives -1, which is turned into 15, while -16 gives 0 and stays 0.
            int x = e.getClickedBlock().getX() % 16, z = e.getClickedBlock().getZ() % 16;
            if (x < 0) {
                x = 16 - (Math.abs(x));
            }
            if (z < 0) {
                z = 16 - (Math.abs(z));
            }
            if (!ore.isEmpty()) {
                for (Ore o : ore) {
                    if (o.isIt(x, e.getClickedBlock().getY(), z)) {
                        e.getClickedBlock().setTypeIdAndData(o.id, (byte) o.data, false);
                        ch.remove(o);
                        // Only the first stored ore at that position is restored.
                        break;
                    }
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void OnChunkLoad(ChunkLoadEvent e) {
        Config cfg = module.worlds.get(e.getWorld());
        if (cfg == null) {
            return;
        }
        // A chunk is scanned when it is new, when the world's reload flag is set, or when it has
        // no record. getHChunk here only looks the record up and creates none.
        if (e.isNewChunk() || cfg.reload || module.loader.getSector(e.getChunk()).getHChunk(e.getChunk().getX(), e.getChunk().getZ()) == null) {
            module.OnChunkLoad(e.getChunk());
        }
    }

    // Manhattan distance between two locations
    private double distance(Location a, Location b) {
        return Math.abs(a.getX() - b.getX()) + Math.abs(a.getY() - b.getY()) + Math.abs(a.getZ() - b.getZ());
    }
}
