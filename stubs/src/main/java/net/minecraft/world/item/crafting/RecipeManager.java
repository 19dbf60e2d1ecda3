// Stand-in for Minecraft's RecipeManager: a few vanilla crafting recipes over the stand-in's vanilla items.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public class RecipeManager {
    private final List<RecipeHolder<CraftingRecipe>> crafting = new ArrayList<>();

    /**
     * The recipes are fixed in this stub, while Minecraft's RecipeManager loads them from data
     * packs on reload.
     */
    public RecipeManager() {
        SlotDisplay none = SlotDisplay.Empty.INSTANCE;
        // The planks slot accepts only oak and birch planks here, whereas Minecraft's stick and
        // chest recipes accept any item in the planks tag.
        SlotDisplay iron = item(Items.IRON_INGOT), gold = item(Items.GOLD_INGOT), planks = any(Items.OAK_PLANKS, Items.BIRCH_PLANKS);
        SlotDisplay stick = item(Items.STICK), cobble = item(Items.COBBLESTONE);
        shaped("iron_block", Items.IRON_BLOCK, 1, iron, iron, iron, iron, iron, iron, iron, iron, iron);
        shapeless("iron_nugget", Items.IRON_NUGGET, 9, iron);
        shaped("gold_block", Items.GOLD_BLOCK, 1, gold, gold, gold, gold, gold, gold, gold, gold, gold);
        shapeless("gold_nugget", Items.GOLD_NUGGET, 9, gold);
        shaped("diamond_block", Items.DIAMOND_BLOCK, 1, nine(item(Items.DIAMOND)));
        shapeless("oak_planks", Items.OAK_PLANKS, 4, item(Items.OAK_LOG));
        shaped("stick", Items.STICK, 4, none, planks, none, none, planks, none, none, none, none);
        shaped("torch", Items.TORCH, 4, none, any(Items.COAL, Items.CHARCOAL), none, none, stick, none, none, none, none);
        shaped("chest", Items.CHEST, 1, planks, planks, planks, planks, none, planks, planks, planks, planks);
        shaped("furnace", Items.FURNACE, 1, cobble, cobble, cobble, cobble, none, cobble, cobble, cobble, cobble);
        crafting.add(new RecipeHolder<>(Identifier.withDefaultNamespace("repair_item"), new CraftingRecipe() {
            @Override public boolean isSpecial() { return true; }
            @Override public List<RecipeDisplay> display() { return List.of(); }
        }));
    }

    private static SlotDisplay item(Item item) { return new SlotDisplay.ItemSlotDisplay(item); }

    private static SlotDisplay any(Item... items) {
        return new SlotDisplay.Composite(Arrays.stream(items).map(RecipeManager::item).toList());
    }

    private static SlotDisplay[] nine(SlotDisplay d) {
        SlotDisplay[] cells = new SlotDisplay[9];
        Arrays.fill(cells, d);
        return cells;
    }

    /**
     * Every shaped recipe here is padded to a 3 by 3 grid with no crafting station, while
     * Minecraft's display uses the pattern's own size (a stick is 1 wide and 2 high) and shows the
     * crafting table as its station.
     */
    private void shaped(String id, Item result, int count, SlotDisplay... grid) {
        RecipeDisplay display = new ShapedCraftingRecipeDisplay(3, 3, List.of(grid),
                new SlotDisplay.ItemStackSlotDisplay(new ItemStack(result, count)), SlotDisplay.Empty.INSTANCE);
        crafting.add(new RecipeHolder<>(Identifier.withDefaultNamespace(id), () -> List.of(display)));
    }

    private void shapeless(String id, Item result, int count, SlotDisplay... ingredients) {
        RecipeDisplay display = new ShapelessCraftingRecipeDisplay(List.of(ingredients),
                new SlotDisplay.ItemStackSlotDisplay(new ItemStack(result, count)), SlotDisplay.Empty.INSTANCE);
        crafting.add(new RecipeHolder<>(Identifier.withDefaultNamespace(id), () -> List.of(display)));
    }

    public RecipeMap recipeMap() { return new RecipeMap(); }

    public final class RecipeMap {
        @SuppressWarnings("unchecked")
        public <T> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
            return type == RecipeType.CRAFTING ? (Collection<RecipeHolder<T>>) (Collection<?>) List.copyOf(crafting) : List.of();
        }
    }
}
