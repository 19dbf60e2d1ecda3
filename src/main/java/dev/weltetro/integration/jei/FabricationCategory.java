/*
 * Lays out a fabrication entry for JEI in one row. The recycler item sits in a crafting-station
 * slot on the left and the fabricated item is the output on the right. Between them are two lines
 * of text: the cost in points and a hint about setting the target. Each entry is a FabricateEntry
 * built by WelteTroJeiPlugin, which also owns the FABRICATION type this category returns.
 */
package dev.weltetro.integration.jei;

import dev.weltetro.economy.Economy;
import dev.weltetro.integration.jei.WelteTroJeiPlugin.FabricateEntry;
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

/** Fabrication recipes: an item's configured cost, with the recycler as the crafting station. */
final class FabricationCategory implements IRecipeCategory<FabricateEntry> {
    /**
     * A 176 by 34 pixel area holds one row of 16-pixel slots at y 9, with two text lines at y 7
     * and 19.
     */
    private static final int WIDTH = 176;
    private static final int HEIGHT = 34;

    private final IDrawable icon;

    FabricationCategory(IGuiHelper gui) {
        // The same recycler item used in the station slot, turned into a drawable once per
        // category instance.
        this.icon = gui.createDrawableItemLike(VRRegistries.VOID_RECYCLER_ITEM.get());
    }

    @Override public IRecipeType<FabricateEntry> getRecipeType() { return WelteTroJeiPlugin.FABRICATION; }
    @Override public Component getTitle() { return Component.translatable("jei.void_recycler.fabrication"); }
    @Override public int getWidth() { return WIDTH; }
    @Override public int getHeight() { return HEIGHT; }
    @Override public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, FabricateEntry recipe, IFocusGroup focuses) {
        builder.addSlot(RecipeIngredientRole.CRAFTING_STATION, 9, 9)
                .add(VRRegistries.VOID_RECYCLER_ITEM.get());
        // At x 151 the 16-pixel output slot ends at 167, inside the 176-pixel width.
        builder.addSlot(RecipeIngredientRole.OUTPUT, 151, 9)
                .add(recipe.item());
    }

    @Override
    public void draw(FabricateEntry recipe, IRecipeSlotsView slots, GuiGraphicsExtractor g,
                     double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;
        // Text starts at x 32, past the station slot, and gets WIDTH - 64 = 112 pixels, so it ends
        // at 144, before the output slot at 151. The colours are ARGB with full alpha.
        JeiText.fit(g, font, Component.translatable("jei.void_recycler.costs",
                Economy.formatPoints(recipe.cost())), 32, 7, 0xFFFF9F1C, WIDTH - 64);
        // The second line sits 12 pixels below the first and uses a grey colour for the hint.
        JeiText.fit(g, font, Component.translatable("jei.void_recycler.set_target"),
                32, 19, 0xFF7A7A88, WIDTH - 64);
    }
}
