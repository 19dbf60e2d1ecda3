// Stand-in for NeoForge's ItemResource: an item with its components, without a count.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.transfer.resource.Resource;

public final class ItemResource implements Resource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);

    /** A one-item stack carrying the resource's item and components. */
    private final ItemStack prototype;

    private ItemResource(ItemStack prototype) { this.prototype = prototype; }

    public static ItemResource of(Item item) { return item == Items.AIR ? EMPTY : new ItemResource(new ItemStack(item)); }

    public static ItemResource of(ItemStack stack) { return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1)); }

    @Override public boolean isEmpty() { return prototype.isEmpty(); }

    public Item getItem() { return prototype.getItem(); }

    public boolean is(Item item) { return prototype.is(item); }

    public boolean isComponentsPatchEmpty() { return prototype.getComponentsPatch().isEmpty(); }

    public ItemStack toStack(int count) { return prototype.copyWithCount(count); }

    @Override public boolean equals(Object o) {
        return o instanceof ItemResource r && ItemStack.isSameItemSameComponents(r.prototype, prototype);
    }

    /**
     * Only the item is hashed, so resources that differ only in components share a hash;
     * NeoForge's hash also covers the components.
     */
    @Override public int hashCode() { return getItem().hashCode(); }

    @Override public String toString() { return "ItemResource[" + getItem() + "]"; }
}
