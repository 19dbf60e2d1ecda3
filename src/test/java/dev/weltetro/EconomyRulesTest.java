/*
 * Checks the economy's arithmetic and data handling: saturating fixed-point math and its
 * formatting, recipe-based price derivation with a pass limit, decoding of data map entries, and
 * the catalog's sorting, filtering and paging. The math and derivation tests need no world. The
 * data map and catalog tests build a TestHost first, so the default data maps are loaded.
 */
package dev.weltetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.weltetro.economy.Economy;
import dev.weltetro.economy.PointMath;
import dev.weltetro.economy.PriceGenerator;
import dev.weltetro.economy.PriceGenerator.Recipe;
import dev.weltetro.menu.CatalogState;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.item.Items;

class EconomyRulesTest {
    @TempDir
    Path world;

    @Test
    void fixedPointMath() {
        // Addition and multiplication saturate at the long bounds instead of wrapping, so
        // MIN_VALUE × -1 gives MAX_VALUE.
        assertEquals(Long.MAX_VALUE, PointMath.satAdd(Long.MAX_VALUE - 1, 5));
        assertEquals(Long.MIN_VALUE, PointMath.satMul(-3, Long.MAX_VALUE / 2));
        assertEquals(Long.MAX_VALUE, PointMath.satMul(Long.MIN_VALUE, -1));
        // Amounts are held in thousandths. 12,345 prints as 12.345, 50 prints as 0.05 with the
        // trailing zero dropped, and 1,500,000 prints as the whole number 1,500 with grouping.
        assertEquals("12.345", PointMath.formatMilli(12_345));
        assertEquals("0.05", PointMath.formatMilli(50));
        assertEquals("1,500", PointMath.formatMilli(1_500_000));
        // 900 + 4 × 100 is 1,300 thousandths, which is clamped to 1,000.
        assertEquals(1000, PointMath.effectiveEfficiencyMilli(900, 100, 4));
        // A cap of 64 with 2 modules gives 192, and a base of 0 still gives at least 1.
        assertEquals(192, PointMath.effectiveExtractCap(64, 2, 65536));
        assertEquals(1, PointMath.effectiveExtractCap(0, 4, 65536));
    }

    @Test
    void priceDerivationRules() {
        List<Recipe> recipes = List.of(
                // Listed before the recipe that prices its ingredient: found on a later pass.
                new Recipe("torch", 4, List.of(List.of("coal", "charcoal"), List.of("stick"))),
                new Recipe("stick", 4, List.of(List.of("planks"), List.of("planks"))),
                new Recipe("planks", 4, List.of(List.of("log"))),
                new Recipe("block", 1, List.of(List.of("ingot"), List.of("unpriced"))),
                new Recipe("ingot", 9, List.of(List.of("block"))),
                new Recipe("chest", 1, List.of(List.of("planks", "unpriced"))),
                new Recipe("chest", 1, List.of(List.of("log"))));
        Map<String, Long> known = Map.of("log", 40L, "coal", 8L, "charcoal", 3L, "ingot", 9L);
        Map<String, Long> derived = PriceGenerator.derive(known, recipes, 64);
        // planks = 40 / 4 = 10 and stick = 2 × 10 / 4 = 5. torch takes the cheaper alternative,
        // charcoal at 3, plus the stick: (3 + 5) / 4 = 2. chest keeps its cheaper recipe, planks
        // at 10, over log at 40. block needs an unpriced ingredient, so it gets no price.
        assertEquals(Map.of("planks", 10L, "stick", 5L, "torch", 2L, "chest", 10L), derived);
        assertEquals(10L, PriceGenerator.derive(known, recipes, 1).get("planks"));
        assertFalse(PriceGenerator.derive(known, recipes, 1).containsKey("torch"), "one pass cannot see the stick yet");
        // The markup rounds to a long, never returns less than 1 and saturates on overflow.
        assertEquals(15, PriceGenerator.markup(10, 1.5));
        assertEquals(1, PriceGenerator.markup(0, 2.0));
        assertEquals(Long.MAX_VALUE, PriceGenerator.markup(Long.MAX_VALUE / 2, 3.0));
        // An empty map still serialises to a values object.
        assertEquals("{\n  \"values\": {}\n}\n", PriceGenerator.toDataMapJson(Map.of(), "points"));
    }

    @Test
    void dataMapEntriesDecodeOrAreReported() {
        TestHost host = new TestHost(world);
        host.datapack("data/void_recycler/data_maps/item/recycling_values.json",
                "{\"values\": {\"minecraft:stick\": 3, \"minecraft:dirt\": \"lots\", \"minecraft:torch\": {\"points\": -4},"
                        + " \"minecraft:nothing\": 1}}");
        // A bare number reads as a value. A string fails to decode and an unknown item id is
        // logged, and neither becomes known.
        assertEquals(3, Economy.rawRecyclingValue(Items.STICK), "a bare number is a value too");
        assertFalse(Economy.isRecyclingKnown(Items.DIRT));
        assertTrue(host.server.log.stream().anyMatch(l -> l.startsWith("Failed to decode minecraft:dirt")), host.server.log::toString);
        assertTrue(host.server.log.stream().anyMatch(l -> l.startsWith("Unknown item minecraft:nothing")));
        // A negative value keeps the item known but reads as 0, and validate warns about it.
        assertTrue(Economy.isRecyclingKnown(Items.TORCH));
        assertEquals(0, Economy.rawRecyclingValue(Items.TORCH), "negative values read as 0");
        assertTrue(host.run("/weltetro validate").contains("[WARN] minecraft:torch: negative recycling value (-4) is treated as 0"));
        host.datapack("data/void_recycler/tags/item/never_fabricate.json", "{\"values\": [\"minecraft:coal\"]}");
        assertFalse(Economy.isFabricable(Items.COAL));
    }

    @Test
    void catalogSortsFiltersAndPages() {
        new TestHost(world);
        CatalogState catalog = new CatalogState();
        assertEquals(null, catalog.itemAt(0), "a closed catalog shows nothing");
        catalog.setOpen(true, 0);
        // The first order puts coal, cobblestone and diamond first, and after two sort steps
        // diamond leads.
        assertEquals(List.of(Items.COAL, Items.COBBLESTONE, Items.DIAMOND), List.of(catalog.itemAt(0), catalog.itemAt(1), catalog.itemAt(2)));
        catalog.cycleSort(0);
        catalog.cycleSort(0);
        assertEquals(Items.DIAMOND, catalog.itemAt(0));
        // Filtering to what 8 points buy puts redstone first, and raising the balance to 100 lets
        // 7 items through.
        catalog.toggleAffordableOnly(8);
        assertEquals(List.of(Items.REDSTONE, Items.COAL, Items.COBBLESTONE), List.of(catalog.itemAt(0), catalog.itemAt(1), catalog.itemAt(2)));
        catalog.onPointsChanged(100);
        assertEquals(7, catalog.size());
        // Paging back from the first page stays on page 0.
        catalog.changePage(-1);
        assertEquals(0, catalog.page());
    }
}
