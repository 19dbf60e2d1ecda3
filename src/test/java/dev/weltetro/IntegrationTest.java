/*
 * Checks the JEI and Jade integrations against a real test world. JEI is loaded from
 * WelteTroJeiPlugin, and the test checks its two categories, their recipe counts, the text each
 * category draws and the recycler as crafting station. It then opens the recycler screen and
 * checks the catalog's exclusion area and the ghost-ingredient drop that sets the block's target.
 * Jade is loaded from WelteTroJadePlugin, and its tooltip lines are compared before and after the
 * access mode and link change.
 */
package dev.weltetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.weltetro.client.WelteTroScreen;
import dev.weltetro.integration.jade.WelteTroJadePlugin;
import dev.weltetro.integration.jei.WelteTroJeiPlugin;
import dev.weltetro.menu.WelteTroMenu;
import dev.weltetro.registry.VRRegistries;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.library.JeiRuntime;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import snownee.jade.impl.JadeRuntime;

class IntegrationTest {
    @TempDir
    Path world;

    /** Lays out and draws the category's recipe for the item; returns the drawn text. */
    private static <T> List<String> drawFirst(JeiRuntime jei, IRecipeCategory<T> category, ItemStack expectedSlot, int x) {
        // Takes the first recipe with a slot at column x holding the item. orElseThrow fails the
        // test when none matches. Iron is the recycling input at x 9 and the fabrication output at
        // x 151.
        T recipe = jei.recipes(category.getRecipeType()).stream()
                .filter(r -> jei.layout(category, r).slots().stream().anyMatch(s -> s.x() == x && s.stacks().getFirst().is(expectedSlot.getItem())))
                .findFirst().orElseThrow();
        var slots = jei.layout(category, recipe).slots();
        // Each layout holds only the item slot and the recycler as CRAFTING_STATION slot.
        assertEquals(2, slots.size());
        assertTrue(slots.stream().anyMatch(s -> s.role() == RecipeIngredientRole.CRAFTING_STATION
                && s.stacks().getFirst().is(VRRegistries.VOID_RECYCLER_ITEM.get())));
        // The 200 by 50 image is just a canvas; the extractor records every drawn string in order
        // in drawnText.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(new BufferedImage(200, 50, BufferedImage.TYPE_INT_ARGB));
        jei.draw(category, recipe, g, 0, 0);
        return g.drawnText;
    }

    @Test
    void jeiShowsTheEconomy() {
        TestHost host = new TestHost(world);
        JeiRuntime jei = JeiRuntime.load(WelteTroJeiPlugin.class);
        List<IRecipeCategory<?>> categories = jei.categories();
        assertEquals(2, categories.size());
        // Relies on registration order: index 0 is recycling and index 1 is fabrication.
        IRecipeCategory<?> recycling = categories.get(0), fabrication = categories.get(1);
        assertEquals("Recycling", recycling.getTitle().getString());
        assertEquals(12, jei.recipes(recycling.getRecipeType()).size());
        assertEquals(9, jei.recipes(fabrication.getRecipeType()).size());
        for (IRecipeCategory<?> category : categories) {
            assertEquals(VRRegistries.VOID_RECYCLER_ITEM.get(), jei.craftingStations(category.getRecipeType()).getFirst().getItem());
        }
        ItemStack iron = new ItemStack(Items.IRON_INGOT);
        // The item placeholders draw their first letters, then the category draws its lines.
        assertEquals(List.of("I", "V", "Recycles for 4.5 points", "at 50% efficiency"), drawFirst(jei, recycling, iron, 9));
        // The 20-point cost is the price that RecyclerWorldTest pays per bought ingot.
        assertEquals(List.of("V", "I", "Costs 20 points", "Set it as a recycler's target"), drawFirst(jei, fabrication, iron, 151));

        host.open();
        WelteTroScreen screen = (WelteTroScreen) host.client.screen;
        // The extra area is only reported while the catalog panel is open, so the panel is forced
        // open first.
        if (!screen.getMenu().catalog().isOpen()) screen.getMenu().catalog().setOpen(true, 0);
        assertEquals(List.of(new Rect2i(screen.getLeftPos() + 180, screen.getTopPos(), 114, 224)), jei.extraAreas(screen));
        // Dirt gets no ghost target, while iron gets exactly one: the 16 by 16 target slot at
        // offset (76, 62).
        assertTrue(jei.ghostTargets(screen, new ItemStack(Items.DIRT)).isEmpty());
        var targets = jei.ghostTargets(screen, iron);
        assertEquals(1, targets.size());
        assertEquals(new Rect2i(screen.getLeftPos() + 76, screen.getTopPos() + 62, 16, 16), targets.getFirst().getArea());
        // Accepting the ghost ingredient writes the target through to the block entity, not only
        // to the screen.
        targets.getFirst().accept(iron);
        assertEquals(Items.IRON_INGOT, host.be().getTarget());
    }

    @Test
    void jadeDescribesRecyclers() {
        TestHost host = new TestHost(world);
        JadeRuntime jade = JadeRuntime.load(WelteTroJadePlugin.class);
        // 1500 is shown with a grouping comma, and the efficiency is the 50% default.
        host.be().addPoints(1500);
        assertEquals(List.of("Resonance: 1,500 points", "Efficiency: 50%"), lines(jade, host, TestHost.POS));
        host.open();
        // One cycle from the default mode gives Team, and the link turns the first line into the
        // shared-pool form; after both steps the owner line appears.
        host.be().cycleAccessMode(host.player);
        host.be().toggleLink(host.player);
        assertEquals(List.of("Shared pool: 1,500 points", "Efficiency: 50%", "Owner: Dev (Access: Team)"),
                lines(jade, host, TestHost.POS));
        // A position without a recycler yields no tooltip lines at all.
        assertTrue(lines(jade, host, new BlockPos(1, 64, 0)).isEmpty());
    }

    private static List<String> lines(JadeRuntime jade, TestHost host, BlockPos pos) {
        // Turns each tooltip Component into plain text so the lines can be compared as strings.
        return jade.tooltipFor(host.level(), pos, host.player).stream().map(Component::getString).toList();
    }
}
