/*
 * Lays out a recycling entry for JEI as the mirror of the fabrication category. The item to
 * recycle is the input on the left and the recycler is the crafting station on the right. The text
 * shows the points credited after efficiency and the efficiency itself. Both values read VRConfig
 * on every draw, so neither is stored in the entry.
 */
package dev.weltetro.integration.jei;

import dev.weltetro.config.VRConfig;
import dev.weltetro.economy.Economy;
import dev.weltetro.integration.jei.WelteTroJeiPlugin.RecycleEntry;
import dev.weltetro.registry.VRRegistries;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Recycling recipes: an item's value, credited at the configured efficiency. */
final class RecyclingCategory implements IRecipeCategory<RecycleEntry> {
    private static final int WIDTH = 176;
    private static final int HEIGHT = 34;

    private final IDrawable icon;

    RecyclingCategory(IGuiHelper gui) {
        // The recycler drawable serves as the category icon, the same one the fabrication category
        // builds.
        this.icon = gui.createDrawableItemLike(VRRegistries.VOID_RECYCLER_ITEM.get());
    }

    @Override public IRecipeType<RecycleEntry> getRecipeType() { return WelteTroJeiPlugin.RECYCLING; }
    @Override public Component getTitle() { return Component.translatable("jei.void_recycler.recycling"); }
    @Override public int getWidth() { return WIDTH; }
    @Override public int getHeight() { return HEIGHT; }
    @Override public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RecycleEntry recipe, IFocusGroup focuses) {
        builder.addSlot(RecipeIngredientRole.INPUT, 9, 9)
                .add(recipe.item());
        builder.addSlot(RecipeIngredientRole.CRAFTING_STATION, 151, 9)
                .add(VRRegistries.VOID_RECYCLER_ITEM.get());
    }

    @Override
    public void draw(RecycleEntry recipe, IRecipeSlotsView slots, GuiGraphicsExtractor g,
                     double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;
        // rawPoints times the efficiency in milli-units gives thousandths of a point. For example,
        // 10 points at 850 gives 8500, which formatMilli shows as 8.5.
        long effective = Economy.satMul(recipe.rawPoints(), VRConfig.efficiencyMilli());
        // Starting at x 32 with 112 pixels keeps the text clear of both slots, the station slot
        // being at x 151.
        JeiText.fit(g, font, Component.translatable("jei.void_recycler.recycles",
                Economy.formatMilli(effective)), 32, 7, 0xFF00C8C8, WIDTH - 64);
        JeiText.fit(g, font, Component.translatable("jei.void_recycler.at_efficiency",
                Economy.formatMilli(VRConfig.efficiencyMilli() * 100L)), 32, 19, 0xFF7A7A88, WIDTH - 64);
    }
}
