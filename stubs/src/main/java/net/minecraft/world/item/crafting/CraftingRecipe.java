// Stand-in for Minecraft's CraftingRecipe: a crafting table recipe, shown through its displays.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.crafting.display.RecipeDisplay;

public interface CraftingRecipe {
    /** Dynamic recipes (repair, dyeing…) that have no fixed ingredient list. */
    default boolean isSpecial() { return false; }

    List<RecipeDisplay> display();
}
