// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

public enum Material {
    AIR, ELYTRA, DIAMOND, FEATHER, STONE, DIAMOND_CHESTPLATE, IRON_INGOT, GOLD_INGOT;

    /** Gives null for a name that is no material. */
    public static Material getMaterial(String name) {
        for (Material material : values())
            if (material.name().equals(name))
                return material;
        return null;
    }
}
