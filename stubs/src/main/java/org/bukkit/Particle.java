// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

public enum Particle {
    CLOUD, FLAME, HEART, SMOKE, PORTAL, FIREWORK
}
