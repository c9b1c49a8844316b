package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit API (stubs/): a plug-in as the server holds it.
 */
public interface Plugin {

    /**
     * Enables the plug-in, or disables it, when it is not so already.
     */
    void setEnabled(boolean enabled);
}
