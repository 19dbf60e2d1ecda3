// Stand-in for JEI's IRecipeType: a typed key naming one kind of recipe; equal when the ids are equal.
package mezz.jei.api.recipe.types;

import net.minecraft.resources.Identifier;

public interface IRecipeType<T> {
    Identifier getUid();
    Class<? extends T> getRecipeClass();
    static <T> IRecipeType<T> create(Identifier uid, Class<? extends T> recipeClass) {
        if (uid == null || recipeClass == null) throw new NullPointerException("uid and recipeClass are required");
        return new IRecipeType<>() {
            @Override public Identifier getUid() { return uid; }
            @Override public Class<? extends T> getRecipeClass() { return recipeClass; }
            @Override public boolean equals(Object o) { return o instanceof IRecipeType<?> t && uid.equals(t.getUid()); }
            @Override public int hashCode() { return uid.hashCode(); }
        };
    }
}
