/*
 * Exercises the recycler screen through the TestHost client. The tests open the menu as the
 * player, render frames, read the drawn text, pixels and tooltips, and click or scroll at slot
 * positions. Buttons and catalog cells are menu slots, so at turns a slot index into screen
 * coordinates and click sends a mouse event there. After the server side changes, for example the
 * points or the target, a server tick runs before the client render is checked. The last test
 * shows that item tooltips gain economy lines only when show_economy_tooltips is on.
 */
package dev.weltetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.weltetro.client.WelteTroScreen;
import dev.weltetro.menu.CatalogState;
import dev.weltetro.menu.WelteTroMenu;
import dev.weltetro.registry.VRRegistries;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class ClientTest {
    @TempDir
    Path world;

    /**
     * Runs after every test, so a config line that a test sets, such as show_economy_tooltips =
     * true, does not reach the next test.
     */
    @AfterEach
    void defaults() {
        TestHost.config("");
    }

    /** Screen coordinates of the centre of a menu slot. */
    private static int[] at(WelteTroScreen screen, int index) {
        // Adds 8 to the slot's top-left corner inside the screen, which is the middle of a
        // 16-pixel slot, so a click lands inside the slot.
        Slot slot = screen.getMenu().slots.get(index);
        return new int[] {screen.getLeftPos() + slot.x + 8, screen.getTopPos() + slot.y + 8};
    }

    private static void click(TestHost host, WelteTroScreen screen, int index, int button) {
        int[] p = at(screen, index);
        host.client.click(p[0], p[1], button, false);
    }

    private static List<String> texts(GuiGraphicsExtractor g) {
        return g.drawnText;
    }

    /** The catalog button toggles; screens remember the last state for the session. */
    private static void openCatalog(TestHost host, WelteTroScreen screen) {
        // Closes the catalog first when an earlier screen left it open, so the last click always
        // opens it.
        if (screen.getMenu().catalog().isOpen()) click(host, screen, WelteTroMenu.SLOT_BTN_CATALOG, 0);
        assertFalse(screen.getMenu().catalog().isOpen());
        click(host, screen, WelteTroMenu.SLOT_BTN_CATALOG, 0);
    }

    @Test
    void screenDrawsAndItsButtonsAct() throws Exception {
        TestHost host = new TestHost(world);
        host.be().addPoints(1234);
        host.open();
        WelteTroScreen screen = assertInstanceOf(WelteTroScreen.class, host.client.screen);
        // Six server ticks and one client tick run before the first frame, and that frame is
        // expected to show the balance as 1,234.
        for (int i = 0; i < 6; i++) host.server.tick();
        host.client.tick();
        GuiGraphicsExtractor frame = host.client.render(0, 0);
        assertTrue(texts(frame).containsAll(List.of("Void Recycler", "Resonance", "1,234", "Input", "Target", "Output", "Inventory", "x1")),
                texts(frame).toString());
        int x = screen.getLeftPos(), y = screen.getTopPos();
        // Fixed pixels check the panel colours: here the points card, and further down the catalog
        // panel.
        assertEquals(0xFF12121A, frame.image().getRGB(x + 160, y + 46), "points card");
        openCatalog(host, screen);
        frame = host.client.render(0, 0);
        // The catalog frame is also saved as a PNG under target/screens, and the test checks only
        // that the file is not empty.
        Path png = Path.of("target", "screens", "recycler.png");
        frame.savePng(png);
        assertTrue(Files.size(png) > 0);
        // With the catalog open, it counts the 9 default prices on page 1 of 1.
        assertTrue(texts(frame).containsAll(List.of("Catalog", "9", "1/1", "Click an item to target it")), texts(frame).toString());
        assertEquals(0xFF0A0A0E, frame.image().getRGB(x + 184, y + 210), "catalog panel");

        // A left click on the batch button moves the batch to 8, and a right click moves it back
        // to 1.
        click(host, screen, WelteTroMenu.SLOT_BTN_BATCH, 0);
        assertEquals(8, screen.getMenu().batchAmount());
        click(host, screen, WelteTroMenu.SLOT_BTN_BATCH, 1);
        assertEquals(1, screen.getMenu().batchAmount());
        click(host, screen, WelteTroMenu.SLOT_BTN_ACCESS, 0);
        assertEquals(1, host.be().getAccessMode());
        click(host, screen, WelteTroMenu.SLOT_BTN_LINK, 0);
        assertTrue(host.be().isLinked());
        // Withdraw needs a capsule on the cursor. It moves all 1,234 points into the capsule's
        // stored points, and deposit returns them to the block.
        host.player.containerMenu.setCarried(new ItemStack(VRRegistries.CAPSULE_ITEM.get()));
        click(host, screen, WelteTroMenu.SLOT_BTN_WITHDRAW, 0);
        assertEquals(1234L, host.player.containerMenu.getCarried().get(VRRegistries.STORED_POINTS.get()));
        click(host, screen, WelteTroMenu.SLOT_BTN_DEPOSIT, 0);
        assertEquals(1234, host.be().getPoints());
        assertFalse(host.client.getSoundManager().played.isEmpty());

        // Catalog: sort by price, pick the first cell as the target, filter to what 10 points buy.
        CatalogState catalog = screen.getMenu().catalog();
        // One sort click puts the cheapest item, cobblestone, first, and clicking grid cell 0 then
        // makes it the target.
        click(host, screen, WelteTroMenu.SLOT_CAT_SORT, 0);
        assertEquals(Items.COBBLESTONE, catalog.itemAt(0));
        click(host, screen, WelteTroMenu.SLOT_CAT_GRID, 0);
        assertEquals(Items.COBBLESTONE, host.be().getTarget());
        // Taking 1,224 of the 1,234 points leaves 10. After a server tick, the affordable filter
        // keeps 4 catalog items.
        host.be().takePoints(1224);
        host.server.tick();
        click(host, screen, WelteTroMenu.SLOT_CAT_FILTER, 0);
        assertEquals(4, catalog.size());
    }

    @Test
    void wheelPagesTheCatalogAndStepsTheBatch() {
        TestHost host = new TestHost(world);
        // Builds a fabrication price data map with 16 wools at 4, 14 other items at 5, the three
        // kit items at 50 and the recycler at 500, which adds 34 prices in all.
        StringBuilder prices = new StringBuilder("{\"values\": {");
        for (String wool : List.of("white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray", "light_gray",
                "cyan", "purple", "blue", "brown", "green", "red", "black")) {
            prices.append("\"minecraft:").append(wool).append("_wool\": 4, ");
        }
        for (String item : List.of("iron_nugget", "iron_block", "gold_nugget", "gold_block", "diamond_block", "charcoal",
                "dirt", "oak_planks", "birch_planks", "stick", "torch", "chest", "furnace", "bedrock")) {
            prices.append("\"minecraft:").append(item).append("\": 5, ");
        }
        // With the 9 default prices and the mod's own 4 items that makes 43, one more than a page.
        for (String item : List.of("resonance_amplifier", "throughput_module", "resonance_capsule")) {
            prices.append("\"void_recycler:").append(item).append("\": 50, ");
        }
        host.datapack("data/void_recycler/data_maps/item/fabrication_prices.json",
                prices.append("\"void_recycler:void_recycler\": 500}}").toString());
        host.open();
        WelteTroScreen screen = (WelteTroScreen) host.client.screen;
        openCatalog(host, screen);
        CatalogState catalog = screen.getMenu().catalog();
        assertEquals(2, catalog.pageCount());
        int[] cell = at(screen, WelteTroMenu.SLOT_CAT_GRID + 7);
        // Scrolling down over a grid cell turns to the next page. page() counts from 0, while the
        // label reads 2/2.
        host.client.scroll(cell[0], cell[1], -1);
        assertEquals(1, catalog.page());
        assertTrue(host.client.render(cell[0], cell[1]).drawnText.contains("2/2"));
        int[] output = at(screen, WelteTroMenu.SLOT_OUTPUT);
        // Scrolling up over the output slot steps the batch size instead, here to 64.
        host.client.scroll(output[0], output[1], 1);
        assertEquals(64, screen.getMenu().batchAmount());
    }

    @Test
    void hoverHintsAndTooltips() {
        TestHost host = new TestHost(world);
        // Four iron ingots recycled at 4.5 each give the 18 points that the statistics tooltip
        // reports.
        host.be().recycle(Items.IRON_INGOT, 4);
        host.open();
        WelteTroScreen screen = (WelteTroScreen) host.client.screen;
        int x = screen.getLeftPos(), y = screen.getTopPos();
        // A mouse at 100, 40 inside the screen brings up the statistics tooltip.
        host.client.render(x + 100, y + 40);
        List<String> stats = host.client.lastTooltip().stream().map(Component::getString).toList();
        assertEquals(List.of("Statistics", "Recycled: 18 points from 4 items", "Fabricated: 0 items for 0 points",
                "Most recycled", "1. Iron Ingot x4"), stats);
        int[] input = at(screen, WelteTroMenu.SLOT_INPUT);
        assertTrue(host.client.render(input[0], input[1]).drawnText.contains("Drop items here to recycle them"));
        // With two ingots on the cursor, the input hint changes to the points they would give: 2 ×
        // 4.5 = 9.
        host.player.containerMenu.setCarried(new ItemStack(Items.IRON_INGOT, 2));
        host.server.tick();
        assertTrue(host.client.render(input[0], input[1]).drawnText.contains("Recycles for 9 points"));
        int[] target = at(screen, WelteTroMenu.SLOT_TARGET);
        assertTrue(host.client.render(target[0], target[1]).drawnText.contains("Click to fabricate this item"));
        // Targeting a diamond with only 18 points makes the output hint say the balance is short.
        host.be().setTarget(Items.DIAMOND);
        host.server.tick();
        int[] output = at(screen, WelteTroMenu.SLOT_OUTPUT);
        assertTrue(host.client.render(output[0], output[1]).drawnText.contains("Not enough points"));
    }

    @Test
    void itemTooltipsFollowTheClientConfig() {
        TestHost host = new TestHost(world);
        // Without the client option, a plain item's tooltip holds only its name.
        List<String> iron = lines(host, new ItemStack(Items.IRON_INGOT));
        assertEquals(List.of("Iron Ingot"), iron);
        ItemStack amp = new ItemStack(VRRegistries.AMPLIFIER_ITEM.get());
        assertEquals(List.of("Resonance Amplifier", "+10% recycling efficiency each (up to 4)"), lines(host, amp));
        ItemStack block = new ItemStack(VRRegistries.VOID_RECYCLER_ITEM.get());
        // A recycler item that carries stored points and amplifiers lists both, with the points
        // grouped by commas.
        block.set(VRRegistries.STORED_POINTS.get(), 5000L);
        block.set(VRRegistries.STORED_AMPLIFIERS.get(), 2);
        assertEquals(List.of("Void Recycler", "Amplifiers: 2", "Stored: 5,000 points"), lines(host, block));
        // Turning on show_economy_tooltips adds iron's recycle value and its fabrication price to
        // the tooltip.
        TestHost.config("show_economy_tooltips = true");
        assertEquals(List.of("Iron Ingot", "Recycles for 4.5 points", "Fabricates for 20 points"),
                lines(host, new ItemStack(Items.IRON_INGOT)));
    }

    private static List<String> lines(TestHost host, ItemStack stack) {
        return stack.getTooltipLines(host.client.player).stream().map(Component::getString).toList();
    }
}
