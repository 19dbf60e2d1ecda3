// Stand-in for Minecraft's Item: a registered item type with its stack size and translated name.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final ResourceKey<Item> id;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.id = properties.id;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    public String getDescriptionId() {
        return "item." + id.identifier().getNamespace() + "." + id.identifier().getPath().replace('/', '.');
    }

    /**
     * The stack argument is ignored in this stub, which always gives the translated description
     * id, while Minecraft reads the name from the stack's item name component.
     */
    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    @Override public Item asItem() { return this; }

    @Override public String toString() { return id == null ? super.toString() : id.identifier().toString(); }

    public static class Properties {
        int maxStackSize = 64;
        ResourceKey<Item> id;

        public Properties stacksTo(int size) { this.maxStackSize = size; return this; }
        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
    }
}
