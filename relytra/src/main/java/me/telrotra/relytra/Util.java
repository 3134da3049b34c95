/*
 * Converts ampersand-prefixed color codes in text into Bukkit chat formatting codes.
 */
package me.telrotra.relytra;

import org.bukkit.ChatColor;

public class Util {

    public static String colored(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
