// Stand-in for JEI's IRecipeSlotView: one laid-out slot, with its role, position and item stacks.
package mezz.jei.api.gui.ingredient;

import java.util.List;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotView {
    RecipeIngredientRole role();
    int x();
    int y();
    List<ItemStack> stacks();
}
