package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for the Bukkit API (stubs/): a player clicks a block.
 */
public class PlayerInteractEvent extends Event {

    private final Player player;
    private final Block clicked;

    public PlayerInteractEvent(Player player, Block clicked) {
        this.player = player;
        this.clicked = clicked;
    }

    public Player getPlayer() {
        return player;
    }

    public Block getClickedBlock() {
        return clicked;
    }
}
