// Stand-in for JEI's IRecipeSlotBuilder: adds the item stacks shown in one recipe slot.
package mezz.jei.api.gui.builder;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder add(ItemLike item);
    IRecipeSlotBuilder add(ItemStack stack);
}
