// Stand-in for Bukkit's Player: a sender with health who can go offline.
package org.bukkit.entity;

import java.util.List;

public class Player extends org.bukkit.command.CommandSender {
    private double health = 20;

    public Player(String name, List<String> permissions) { super(name, permissions); }

    public boolean isOnline() { return online; }
    public boolean isDead() { return health <= 0; }
    public double getHealth() { return health; }
    /**
     * Only stores the value; in Bukkit 0 kills the player.
     */
    public void setHealth(double health) { this.health = health; }
}
