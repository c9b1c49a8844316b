package org.bukkit.event;

/**
 * Stand-in for the Bukkit API (stubs/): an event handed to the listeners; a handler may cancel it.
 */
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
