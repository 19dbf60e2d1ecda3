// Stand-in for Minecraft's Slot: one place of a menu, backed by a container, with the pickup/insert rules.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    /** Index in the menu, set when the menu adds the slot. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container.getItem(slot); }
    public boolean hasItem() { return !getItem().isEmpty(); }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setByPlayer(ItemStack stack) { set(stack); }

    public void setChanged() { container.setChanged(); }
    public boolean mayPlace(ItemStack stack) { return true; }
    public boolean mayPickup(Player player) { return true; }
    public int getMaxStackSize() { return container.getMaxStackSize(); }
    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
    public ItemStack remove(int amount) { return container.removeItem(slot, amount); }
    public boolean isActive() { return true; }
    public boolean isFake() { return false; }
    public boolean isHighlightable() { return true; }
    public void onQuickCraft(ItemStack picked, ItemStack result) {}
    public void onTake(Player player, ItemStack stack) { setChanged(); }

    /** Whether the player may both take from and put into this slot (a swap needs both). */
    public boolean allowModification(Player player) { return mayPickup(player) && mayPlace(getItem()); }

    /** Moves up to {@code increment} of the stack into this slot; returns what is left of the stack. */
    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack held = getItem();
        int room = getMaxStackSize(stack) - held.getCount();
        int moved = Math.min(Math.min(increment, stack.getCount()), room);
        if (moved <= 0) return stack;
        if (held.isEmpty()) {
            setByPlayer(stack.split(moved));
        } else if (ItemStack.isSameItemSameComponents(held, stack)) {
            stack.shrink(moved);
            ItemStack grown = held.copyWithCount(held.getCount() + moved);
            setByPlayer(grown);
        }
        return stack;
    }

    /** Takes up to {@code count} (at most {@code decrement}) from the slot, if the player may. */
    public Optional<ItemStack> tryRemove(int count, int decrement, Player player) {
        if (!mayPickup(player)) return Optional.empty();
        if (!allowModification(player) && decrement < getItem().getCount()) return Optional.empty();
        ItemStack taken = remove(Math.min(count, decrement));
        if (taken.isEmpty()) return Optional.empty();
        if (getItem().isEmpty()) setByPlayer(ItemStack.EMPTY);
        return Optional.of(taken);
    }
}
