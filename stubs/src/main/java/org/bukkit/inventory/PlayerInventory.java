// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.Objects;

/** 36 slots and a chest slot; an empty slot holds null. */
public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];
    private ItemStack chestplate;

    public ItemStack getChestplate() {
        return chestplate;
    }

    public void setChestplate(ItemStack item) {
        chestplate = item;
    }

    /** The first empty slot, or -1 when the inventory is full. */
    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++)
            if (slots[i] == null)
                return i;
        return -1;
    }

    /** Puts each item into the first empty slot; an item with no room is not added. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int slot = firstEmpty();
            if (slot >= 0)
                slots[slot] = item;
        }
    }

    @Override
    public String toString() {
        return "chest: " + chestplate + ", items: " + Arrays.stream(slots).filter(Objects::nonNull).toList();
    }
}
