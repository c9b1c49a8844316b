package org.bukkit.command;

/**
 * Stand-in for the Bukkit API (stubs/): whoever types a command.
 */
public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String node);

    String getName();
}
