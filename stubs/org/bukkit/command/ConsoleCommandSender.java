package org.bukkit.command;

import org.bukkit.ChatColor;

/**
 * Stand-in for the Bukkit API (stubs/): the server console, which has every permission.
 */
public class ConsoleCommandSender implements CommandSender {

    @Override
    public void sendMessage(String message) {
        System.out.println(ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String node) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
