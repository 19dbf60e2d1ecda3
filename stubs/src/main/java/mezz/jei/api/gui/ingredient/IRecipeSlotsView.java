// Stand-in for JEI's IRecipeSlotsView: read-only view of the slots laid out for a recipe.
package mezz.jei.api.gui.ingredient;

import java.util.List;

public interface IRecipeSlotsView {
    List<IRecipeSlotView> getSlotViews();
}
