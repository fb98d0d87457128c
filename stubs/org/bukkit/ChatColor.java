// Stand-in for Bukkit's ChatColor: the colours the plug-in uses, as '§' plus their code.
package org.bukkit;

public enum ChatColor {
    DARK_RED('4'), DARK_PURPLE('5'), GREEN('a'), RED('c');

    private final char code;

    ChatColor(char code) { this.code = code; }

    public String toString() { return "\u00a7" + code; }

    public static String translateAlternateColorCodes(char alt, String text) {
        // Keeps the code letter's case, where Bukkit lowercases it.
        return text.replaceAll(java.util.regex.Pattern.quote("" + alt) + "([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }
}
