package org.bukkit;

/**
 * Stand-in for the Bukkit API (stubs/): the chat colours the plug-in uses.
 */
public enum ChatColor {

    DARK_GREEN('2'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }

    /**
     * The text without its colour codes, as a console shows it.
     */
    public static String stripColor(String text) {
        return text.replaceAll("\u00A7.", "");
    }
}
