// Stand-in for JEI's ITypedIngredient: an ingredient value, with a view of it as an item stack if it is one.
package mezz.jei.api.ingredients;

import java.util.Optional;
import net.minecraft.world.item.ItemStack;

public interface ITypedIngredient<T> {
    T getIngredient();
    Optional<ItemStack> getItemStack();
}
