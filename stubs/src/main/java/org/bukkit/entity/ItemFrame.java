// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class ItemFrame implements Entity {
    private ItemStack item;

    public ItemFrame(ItemStack item) {
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return String.valueOf(item);
    }
}
