/*
 * Drives the recycler's item capability the way pipes would, through NeoForge transactions on a
 * TestHost world, and checks the points, statistics and sounds that follow. Inserting recycles the
 * item into Resonance Points, and the points count only when the root transaction commits.
 * Extracting fabricates the block's target, limited by the balance and by a per-extraction cap
 * that throughput upgrades raise. Further tests cover the redstone lock and the items that are
 * voided, refused or barred by config and tags. Each test builds its own host in a fresh temporary
 * world.
 */
package dev.weltetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.weltetro.block.WelteTroBlockEntity;
import dev.weltetro.registry.VRRegistries;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

class AutomationTest {
    private static final ItemResource IRON = ItemResource.of(Items.IRON_INGOT);

    @TempDir
    Path world;

    /**
     * Runs after every test in the class, so config text a test writes through TestHost.config,
     * such as void_unknown_items = false, is replaced before the next test starts.
     */
    @AfterEach
    void defaults() {
        TestHost.config("");
    }

    /**
     * Fetches the block's item capability at TestHost.POS from below, as a pipe underneath would.
     * The first test shows the north face returns the same handler, so the side chosen here does
     * not change the result.
     */
    private static ResourceHandler<ItemResource> pipe(TestHost host) {
        return host.level().getCapability(Capabilities.Item.BLOCK, TestHost.POS, Direction.DOWN);
    }

    @Test
    void insertRecyclesOnCommitOnly() {
        TestHost host = new TestHost(world);
        ResourceHandler<ItemResource> handler = pipe(host);
        assertSame(host.be().getItemHandler(), handler);
        assertSame(handler, host.level().getCapability(Capabilities.Item.BLOCK, TestHost.POS, Direction.NORTH));
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(10, handler.insert(0, IRON, 10, tx));
            tx.commit();
        }
        WelteTroBlockEntity be = host.be();
        // Iron recycles for 4.5 points, so 10 ingots give 45 points, and the whole insert plays a
        // single recycle sound.
        assertEquals(45, be.getPoints());
        assertEquals(10, be.statItemsRecycled());
        assertEquals(1, host.level().playedSounds.size());
        assertEquals(VRRegistries.RECYCLE_SOUND.get(), host.level().playedSounds.getFirst().sound());

        // This root transaction closes without a commit, so it rolls back: the 3 ingots add no
        // points, no fraction and no statistic.
        try (Transaction tx = Transaction.openRoot()) {
            handler.insert(0, IRON, 3, tx);
        }
        assertEquals(45, be.getPoints());
        assertEquals(0, be.getFractionMilli());
        assertEquals(10, be.statItemsRecycled());

        // A nested abort undoes its own insert; the outer one still counts when the root commits.
        try (Transaction tx = Transaction.openRoot()) {
            handler.insert(0, IRON, 1, tx);
            try (Transaction nested = Transaction.open(tx)) {
                handler.insert(0, IRON, 4, nested);
            }
            tx.commit();
        }
        // Only the outer ingot counts: 45 + 4.5 = 49.5, kept as 49 whole points plus 500
        // thousandths in the fraction.
        assertEquals(49, be.getPoints());
        assertEquals(500, be.getFractionMilli());
        assertEquals(11, be.statItemsRecycled());
    }

    @Test
    void extractFabricatesTheTargetWithinPointsAndCap() {
        TestHost host = new TestHost(world);
        ResourceHandler<ItemResource> handler = pipe(host);
        WelteTroBlockEntity be = host.be();
        be.setTarget(Items.IRON_INGOT);
        // With 250 points and iron at 20 points each, the balance affords 12 ingots with 10 points
        // left over, so the slot reports 12 of the target.
        be.addPoints(250);
        assertEquals(IRON, handler.getResource(0));
        assertEquals(12, handler.getAmountAsLong(0));
        try (Transaction tx = Transaction.openRoot()) {
            // Extraction matches the exact resource: another item gets nothing, and so does an
            // iron ingot that carries stored points.
            assertEquals(0, handler.extract(0, ItemResource.of(Items.DIAMOND), 5, tx));
            ItemStack stamped = new ItemStack(Items.IRON_INGOT);
            stamped.set(VRRegistries.STORED_POINTS.get(), 1L);
            assertEquals(0, handler.extract(0, ItemResource.of(stamped), 5, tx));
            assertEquals(12, handler.extract(0, IRON, 100, tx));
            tx.commit();
        }
        assertEquals(10, be.getPoints());
        assertEquals(12, be.statItemsFabricated());
        // The 10 points left are less than one ingot's price, so the slot shows empty.
        assertEquals(ItemResource.EMPTY, handler.getResource(0));

        be.addPoints(100_000);
        try (Transaction tx = Transaction.openRoot()) {
            // With points to spare, a single extraction is capped at 64 items.
            assertEquals(64, handler.extract(0, IRON, 1000, tx));
        }
        // One throughput module raises the cap to 128, which matches 64 × (1 + modules);
        // effectiveExtractCap in EconomyRulesTest gives 192 for two.
        be.setUpgradeCount(WelteTroBlockEntity.UPGRADE_THROUGHPUT, 1);
        assertEquals(128, handler.getAmountAsLong(0));
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(128, handler.extract(0, IRON, 1000, tx));
        }
        assertEquals(100_010, be.getPoints(), "uncommitted extractions give the points back");
    }

    @Test
    void redstoneLocksThePipes() {
        TestHost host = new TestHost(world);
        ResourceHandler<ItemResource> handler = pipe(host);
        host.be().setTarget(Items.IRON_INGOT);
        host.be().addPoints(100);
        // A full signal on the block above, applied by a level tick, locks the handler. Insert and
        // extract both return 0, capacity is 0, the slot looks empty, and the balance stays at
        // 100.
        host.level().setSignal(TestHost.POS.relative(Direction.UP), 15);
        host.level().tick();
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(0, handler.insert(0, IRON, 5, tx));
            assertEquals(0, handler.extract(0, IRON, 5, tx));
            tx.commit();
        }
        assertEquals(0, handler.getCapacityAsLong(0, IRON));
        assertEquals(ItemResource.EMPTY, handler.getResource(0));
        assertEquals(0, handler.getAmountAsLong(0));
        assertEquals(100, host.be().getPoints());
    }

    @Test
    void refusedAndVoidedItems() {
        TestHost host = new TestHost(world);
        ResourceHandler<ItemResource> handler = pipe(host);
        ItemResource dirt = ItemResource.of(Items.DIRT);
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(7, handler.insert(0, dirt, 7, tx), "unknown items are voided for nothing");
            assertEquals(0, handler.insert(0, ItemResource.of(VRRegistries.CAPSULE_ITEM.get()), 1, tx), "kit items are never voided");
            tx.commit();
        }
        assertEquals(0, host.be().getPoints());
        // With voiding turned off, an item that has no recycling value is refused, while iron,
        // which has one, stays valid.
        TestHost.config("void_unknown_items = false");
        assertTrue(handler.isValid(0, IRON));
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(0, handler.insert(0, dirt, 7, tx));
        }
        // Adding iron to the never_recycle tag through a datapack removes it even though it has a
        // value, so both its capacity and its insert drop to 0.
        host.datapack("data/void_recycler/tags/item/never_recycle.json", "{\"values\": [\"minecraft:iron_ingot\"]}");
        assertEquals(0, handler.getCapacityAsLong(0, IRON));
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(0, handler.insert(0, IRON, 7, tx));
        }
    }
}
