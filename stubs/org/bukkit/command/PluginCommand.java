package org.bukkit.command;

/**
 * Stand-in for the Bukkit API (stubs/): a command that plugin.yml declares, run by its executor.
 */
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name, usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * With no executor, or when it returns false, the sender gets the usage line.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor != null && executor.onCommand(sender, this, label, args)) {
            return true;
        }
        sender.sendMessage(getUsage().replace("<command>", label));
        return false;
    }
}
