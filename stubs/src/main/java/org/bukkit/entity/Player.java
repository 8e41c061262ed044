// Stand-in for Bukkit's Player, not the real one.
package org.bukkit.entity;

public interface Player extends org.bukkit.command.CommandSender {
}
