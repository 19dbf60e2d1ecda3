// Stand-in for Minecraft's SimpleContainer: a fixed-size list of stacks.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override public int getContainerSize() { return items.length; }

    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY; }

    /**
     * Neither this nor removeItem calls setChanged, and the stack is not size-limited as in
     * Minecraft.
     */
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    @Override public ItemStack removeItem(int slot, int amount) {
        if (slot < 0 || slot >= items.length || items[slot].isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack part = items[slot].split(amount);
        if (items[slot].isEmpty()) items[slot] = ItemStack.EMPTY;
        return part;
    }
}
