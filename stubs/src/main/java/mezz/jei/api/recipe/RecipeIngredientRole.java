// Stand-in for JEI's RecipeIngredientRole: what part a slot's ingredient plays in a recipe.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT, CATALYST, CRAFTING_STATION, RENDER_ONLY
}
