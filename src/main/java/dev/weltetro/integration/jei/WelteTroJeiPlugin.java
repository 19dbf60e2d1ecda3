/*
 * Gives JEI the mod's two recipe kinds and links the recycler screen to JEI's overlay.
 * RecyclingCategory and FabricationCategory share the recipe types and entry records declared
 * here. They must return these same type constants for JEI to match entries to categories. Recipes
 * come from the item data maps for recycling values and fabrication prices, keeping only items
 * with a positive amount from Economy. The GUI handlers pass on the screen's extra areas for JEI
 * to keep clear, and let an item dragged from JEI set the fabrication target.
 */
package dev.weltetro.integration.jei;

import dev.weltetro.WelteTro;
import dev.weltetro.client.WelteTroScreen;
import dev.weltetro.economy.Economy;
import dev.weltetro.economy.VRDataMaps;
import dev.weltetro.registry.VRRegistries;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** JEI showcase: every recyclable item's value, and every fabrication price. */
@JeiPlugin
public class WelteTroJeiPlugin implements IModPlugin {
    /**
     * Each type is created once and used by its category's getRecipeType, by registerRecipes and
     * by registerRecipeCatalysts.
     */
    static final IRecipeType<RecycleEntry> RECYCLING =
            IRecipeType.create(WelteTro.id("recycling"), RecycleEntry.class);
    static final IRecipeType<FabricateEntry> FABRICATION =
            IRecipeType.create(WelteTro.id("fabrication"), FabricateEntry.class);

    /**
     * rawPoints is the value before efficiency, which RecyclingCategory applies when drawing.
     */
    record RecycleEntry(Item item, long rawPoints) {}
    record FabricateEntry(Item item, long cost) {}

    @Override
    public Identifier getPluginUid() {
        return WelteTro.id("jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        var gui = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(
                new RecyclingCategory(gui),
                new FabricationCategory(gui));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        List<RecycleEntry> recycling = new ArrayList<>();
        // Only the map keys are used. The amount comes from Economy, so an item with a map entry
        // is still dropped when Economy gives it zero or less.
        for (var entry : BuiltInRegistries.ITEM.getDataMap(VRDataMaps.RECYCLING_VALUES).entrySet()) {
            // Resolves the key back to an Item, skipping null and AIR so no empty slot is shown.
            Item item = BuiltInRegistries.ITEM.getValue(entry.getKey().identifier());
            if (item != null && item != Items.AIR && Economy.rawRecyclingValue(item) > 0) {
                recycling.add(new RecycleEntry(item, Economy.rawRecyclingValue(item)));
            }
        }
        List<FabricateEntry> fabrication = new ArrayList<>();
        // The fabrication prices get the same key-only pass, with Economy.fabricationPrice
        // deciding the cost and whether the item is kept.
        for (var entry : BuiltInRegistries.ITEM.getDataMap(VRDataMaps.FABRICATION_PRICES).entrySet()) {
            Item item = BuiltInRegistries.ITEM.getValue(entry.getKey().identifier());
            if (item != null && item != Items.AIR && Economy.fabricationPrice(item) > 0) {
                fabrication.add(new FabricateEntry(item, Economy.fabricationPrice(item)));
            }
        }
        // Both lists are added even when they are empty.
        registration.addRecipes(RECYCLING, recycling);
        registration.addRecipes(FABRICATION, fabrication);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // The recycler item is the catalyst for both types, so looking it up in JEI lists every
        // entry of each.
        registration.addCraftingStation(RECYCLING, VRRegistries.VOID_RECYCLER_ITEM.get());
        registration.addCraftingStation(FABRICATION, VRRegistries.VOID_RECYCLER_ITEM.get());
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        registration.addGuiContainerHandler(WelteTroScreen.class,
                new IGuiContainerHandler<WelteTroScreen>() {
                    @Override public List<Rect2i> getGuiExtraAreas(WelteTroScreen screen) {
                        // The screen itself supplies the rectangles that JEI is told about as
                        // extra areas.
                        return screen.getExtraAreas();
                    }
                });
        // Drag-and-drop onto the target box picks what the machine fabricates.
        registration.addGhostIngredientHandler(WelteTroScreen.class, new IGhostIngredientHandler<WelteTroScreen>() {
            @Override
            public <I> List<Target<I>> getTargetsTyped(WelteTroScreen screen,
                    ITypedIngredient<I> ingredient, boolean doStart) {
                Optional<ItemStack> stack = ingredient.getItemStack();
                // An empty list means the screen offers no drop target, both for non-item
                // ingredients and for items that Economy.isFabricable rejects.
                if (stack.isEmpty() || !Economy.isFabricable(stack.get().getItem())) return List.of();
                Item item = stack.get().getItem();
                // accept ignores the dropped value and uses the item captured above.
                return List.of(new Target<I>() {
                    @Override public Rect2i getArea() { return screen.getTargetArea(); }
                    @Override public void accept(I dropped) { screen.selectTargetFromGhost(item); }
                });
            }
            // There is nothing to reset after a drag, because the target keeps no state beyond the
            // captured item.
            @Override public void onComplete() {}
        });
    }
}
