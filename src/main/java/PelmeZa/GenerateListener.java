/*
 * When a chunk is populated in one of the configured cave worlds, this listener fills the empty
 * and liquid blocks in each column with fillMaterial. Filling starts below the highest block that
 * is neither liquid nor transparent. A block is transparent when its type id is 0 or appears in
 * transCaveList. transCaveList and fillMaterial are static and set by the constructor, so static
 * helpers such as fill and getHighestBlock use whatever the last constructed listener supplied.
 */
package PelmeZa;

import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkPopulateEvent;

class GenerateListener implements Listener {

    // <editor-fold defaultstate="collapsed" desc="Other">    
    public final List<String> caveworlds;
    public static Integer[] transCaveList;
    public static Material fillMaterial;

    GenerateListener(List<String> caveworlds, Integer[] transCaveList, Material fillMaterial) {

        this.caveworlds = caveworlds;
        GenerateListener.transCaveList = transCaveList;
        GenerateListener.fillMaterial = fillMaterial;
    }

    public static boolean isTransparent(int i) {

        // Type id 0 counts as transparent even when transCaveList does not list it.
        if (i == 0) {

            return true;
        }

        for (int j : transCaveList) {

            if (j == i) {

                return true;
            }
        }

        return false;
    }

    public static void fill(Chunk c) {

        for (int x = 0; x < 16; x++) {

            for (int z = 0; z < 16; z++) {

                // A column with nothing solid from y 255 down to y 1 gives null and is left
                // unfilled.
                Block b = getHighestBlock(c, x, z);

                if (b == null) continue;

                // The walk stops before y 0, so the bottom layer is never changed. Solid blocks on
                // the way down are kept as they are.
                while (b.getY() > 0) {

                    if (b.isEmpty() || b.isLiquid()) {

                        b.setType(fillMaterial);
                    }

                    b = b.getRelative(0, -1, 0);
                }
            }

        }
    }

    /**
     * Uses only b's world x and z; its own y is ignored and the column is rescanned from 255.
     */
    public static Block getHighestBlock(Block b) {

        for (int y = 255; y > 0; y--) {

            Block r = b.getWorld().getBlockAt(b.getX(), y, b.getZ());

            if (!r.isLiquid() && !isTransparent(r.getTypeId())) {

                return r;
            }
        }

        return null;
    }

    public static Block getHighestBlock(Chunk c, int x, int z) {

        for (int y = 255; y > 0; y--) {

            Block r = c.getBlock(x, y, z);

            if (r == null) continue;

            if (!r.isLiquid() && !isTransparent(r.getTypeId())) {

                return r;
            }
        }

        return null;
    }

    /**
     * The match ignores case, and the list passed to the constructor is used as is.
     */
    public boolean isWorld(String w) {

        for (String s : caveworlds) {

            if (w.equalsIgnoreCase(s)) {

                return true;
            }
        }

        return false;
    }
    // </editor-fold>
    
    @EventHandler
    public void OnChunkPopulate(ChunkPopulateEvent e) {

        if (isWorld(e.getWorld().getName())) {

            fill(e.getChunk());
        }
    }

}
