// Stand-in for Bukkit's ChatColor, not the real one: the colours the plug-in uses.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only three colours; Bukkit's ChatColor has them all.
	 */
	GOLD('6'), YELLOW('e'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "§" + code;
	}

	/** Turns altColorChar into § where a colour or format code follows it. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return textToTranslate.replaceAll("\\Q" + altColorChar + "\\E(?=[0-9a-fk-orA-FK-OR])", "§");
	}
}
