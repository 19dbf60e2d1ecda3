package dev.weltetro.economy;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

/**
 * Reads the CURRENTLY LOADED crafting recipes and resolves per-slot ingredient alternatives
 * (tags included) — data maps only hold item→value anchors, so the recipe graph must come live
 * from the recipe manager. Returns plain data for the pure {@link PriceGenerator}.
 */
public final class RecipePricing {

    private RecipePricing() {
    }

    /** Every usable shaped/shapeless crafting recipe, as plain data (no level/event state escapes). */
    public static List<PriceGenerator.Recipe> scanCrafting(ServerLevel level) {
        ContextMap ctx = SlotDisplayContext.fromLevel(level);
        List<PriceGenerator.Recipe> out = new ArrayList<>();
        for (RecipeHolder<CraftingRecipe> holder : level.getServer().getRecipeManager().recipeMap()
                .byType(RecipeType.CRAFTING)) {
            CraftingRecipe recipe = holder.value();
            // Special recipes have no fixed ingredient list to price.
            if (recipe.isSpecial()) {
                continue; // dynamic (repair/firework/armor-dye…) — no fixed recipe graph to price
            }
            List<RecipeDisplay> displays = recipe.display();
            if (displays.isEmpty()) {
                continue;
            }
            SlotDisplay result;
            List<SlotDisplay> ingredients;
            // Only the first display is used to read the recipe shape.
            if (displays.getFirst() instanceof ShapedCraftingRecipeDisplay shaped) {
                result = shaped.result();
                ingredients = shaped.ingredients();
            } else if (displays.getFirst() instanceof ShapelessCraftingRecipeDisplay shapeless) {
                result = shapeless.result();
                ingredients = shapeless.ingredients();
            } else {
                continue; // other display types are not priced
            }
            ItemStack outStack = result.resolveForFirstStack(ctx);
            if (outStack.isEmpty() || outStack.getItem() == Items.AIR || !outStack.getComponentsPatch().isEmpty()) {
                continue; // skip results with custom components — too ambiguous to price
            }

            List<List<String>> slots = new ArrayList<>();
            for (SlotDisplay slot : ingredients) {
                // Empty grid cells are not slots, so a shaped recipe counts only its filled cells.
                if (slot == SlotDisplay.Empty.INSTANCE) {
                    continue;
                }
                Set<String> alts = new LinkedHashSet<>();
                for (ItemStack stack : slot.resolveForStacks(ctx)) {
                    Item it = stack.getItem();
                    if (it != Items.AIR) {
                        alts.add(BuiltInRegistries.ITEM.getKey(it).toString());
                    }
                }
                // An ingredient with no resolvable items gives an empty slot list, which makes
                // PriceGenerator skip that recipe.
                slots.add(List.copyOf(alts));
            }
            out.add(new PriceGenerator.Recipe(
                    BuiltInRegistries.ITEM.getKey(outStack.getItem()).toString(), outStack.getCount(), slots));
        }
        return out;
    }
}
