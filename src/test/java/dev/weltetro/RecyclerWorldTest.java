/*
 * Drives the recycler end to end through TestHost: recycling and buying by slot clicks and
 * payloads, refusals, upgrades, point capsules, access modes with scoreboard teams, linked pools
 * across dimensions, persistence through breaking and a server restart, and redstone and effects.
 * Each test gets a fresh world in its own temp folder. The config files live in TestHost's shared
 * game directory, so every test resets them to the defaults afterwards.
 */
package dev.weltetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.weltetro.block.WelteTroBlockEntity;
import dev.weltetro.menu.WelteTroMenu;
import dev.weltetro.network.MenuActionPayload;
import dev.weltetro.network.TargetClickPayload;
import dev.weltetro.registry.VRRegistries;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

class RecyclerWorldTest {
    @TempDir
    Path world;

    @AfterEach
    void defaults() {
        // Tests that change the config (refusedItemsAndTargets) would otherwise leak their
        // settings into later tests, because the game directory is shared.
        TestHost.config("");
    }

    private static void send(TestHost host, int action, int arg) {
        // Sends the menu button as a client packet tagged with the player's open container id, the
        // same way the screen does.
        ClientPacketDistributor.sendToServer(new MenuActionPayload(host.player.containerMenu.containerId, action, arg));
    }

    @Test
    void placeOpenRecycleAndBuy() {
        TestHost host = new TestHost(world);
        WelteTroMenu menu = host.open();
        assertEquals(host.player.getUUID(), host.be().getOwnerId(), "the first player to open claims the block");
        host.carry(new ItemStack(Items.IRON_INGOT, 10));
        // A left-click drops the whole stack of 10 into the input: 10 × 4.5 = 45 points, and the
        // carried stack is used up.
        host.click(WelteTroMenu.SLOT_INPUT, 0, ContainerInput.PICKUP);
        assertEquals(45, menu.points());
        assertTrue(host.player.containerMenu.getCarried().isEmpty());
        // One ingot is worth 4.5 points: the half point is carried until the next one.
        host.carry(new ItemStack(Items.IRON_INGOT, 3));
        // A right-click inserts a single ingot: 45 + 4.5 = 49.5. The menu shows 49 and keeps 500
        // milli as the fraction. The next ingot makes it exactly 54 and clears the fraction. That
        // is 12 items and 54 points in the stats, with one ingot still carried.
        host.click(WelteTroMenu.SLOT_INPUT, 1, ContainerInput.PICKUP);
        assertEquals(49, menu.points());
        assertEquals(500, host.be().getFractionMilli());
        host.click(WelteTroMenu.SLOT_INPUT, 1, ContainerInput.PICKUP);
        assertEquals(54, menu.points());
        assertEquals(0, host.be().getFractionMilli());
        assertEquals(Items.IRON_INGOT, menu.topItem(0));
        assertEquals(12, menu.statItemsRecycled());
        assertEquals(54, menu.statRecycled());

        // Target from the carried item, then buy by click (batch 1, then 8 onto the carried stack).
        host.be().addPoints(246);
        // The click uses the ingot still carried, so the target becomes iron. The hand is emptied
        // only afterwards.
        ClientPacketDistributor.sendToServer(new TargetClickPayload(menu.containerId));
        assertEquals(Items.IRON_INGOT, menu.target());
        host.carry(ItemStack.EMPTY);
        // With batch 1, one ingot costs 20: 300 − 20 = 280.
        host.click(WelteTroMenu.SLOT_OUTPUT, 0, ContainerInput.PICKUP);
        assertEquals(1, host.player.containerMenu.getCarried().getCount());
        assertEquals(280, menu.points());
        send(host, WelteTroMenu.ACTION_BATCH, 1);
        assertEquals(8, menu.batchAmount());
        // With batch 8, the new ingots stack onto the carried one: 1 + 8 = 9 carried, and 280 −
        // 160 = 120 points.
        host.click(WelteTroMenu.SLOT_OUTPUT, 0, ContainerInput.PICKUP);
        assertEquals(9, host.player.containerMenu.getCarried().getCount());
        assertEquals(120, menu.points());
        // A shift-click buys as many as the points allow into the inventory: 120 / 20 = 6 ingots,
        // leaving 0. The fabricated stat is 1 + 8 + 6 = 15.
        host.click(WelteTroMenu.SLOT_OUTPUT, 0, ContainerInput.QUICK_MOVE);
        assertEquals(6, host.player.getInventory().countItem(Items.IRON_INGOT));
        assertEquals(0, menu.points());
        assertEquals(15, menu.statItemsFabricated());
        // An empty hand on the target slot clears it.
        host.carry(ItemStack.EMPTY);
        ClientPacketDistributor.sendToServer(new TargetClickPayload(menu.containerId));
        assertNull(menu.target());
    }

    @Test
    void refusedItemsAndTargets() {
        TestHost host = new TestHost(world);
        host.open();
        host.carry(new ItemStack(Items.DIRT, 5));
        host.click(WelteTroMenu.SLOT_INPUT, 0, ContainerInput.PICKUP);
        // By default an unknown item is consumed but earns no points.
        assertTrue(host.player.containerMenu.getCarried().isEmpty(), "unknown items are voided");
        assertEquals(0, host.be().getPoints());
        // The hand is empty after the voiding, so this target click clears rather than sets.
        ClientPacketDistributor.sendToServer(new TargetClickPayload(host.player.containerMenu.containerId));
        // The config is reloaded at once, so the change applies from the next click without a new
        // host.
        TestHost.config("void_unknown_items = false");
        host.carry(new ItemStack(Items.DIRT, 5));
        host.click(WelteTroMenu.SLOT_INPUT, 0, ContainerInput.PICKUP);
        assertEquals(5, host.player.containerMenu.getCarried().getCount(), "refused when voiding is off");
        ClientPacketDistributor.sendToServer(new TargetClickPayload(host.player.containerMenu.containerId));
        // Dirt, which is refused while voiding is off, cannot be set as a target; the player gets
        // the not_fabricable overlay.
        assertEquals("message.void_recycler.not_fabricable", key(host.player));
        // The datapack tag is reloaded at once, and it overrides iron's known value, so the ingots
        // stay in hand.
        host.datapack("data/void_recycler/tags/item/never_recycle.json", "{\"values\": [\"minecraft:iron_ingot\"]}");
        host.carry(new ItemStack(Items.IRON_INGOT, 2));
        host.click(WelteTroMenu.SLOT_INPUT, 0, ContainerInput.PICKUP);
        assertEquals(2, host.player.containerMenu.getCarried().getCount(), "never_recycle items are refused");
    }

    private static String key(ServerPlayer player) {
        // Reads the translation key of the newest overlay message. The cast throws if that message
        // is not a MutableComponent.
        var last = (net.minecraft.network.chat.MutableComponent) player.overlayMessages.getLast();
        return last.getKey();
    }

    @Test
    void upgradesChangeEfficiencyAndCap() {
        TestHost host = new TestHost(world);
        WelteTroMenu menu = host.open();
        host.player.getInventory().setItem(9, new ItemStack(VRRegistries.AMPLIFIER_ITEM.get(), 2));
        // Inventory slot 9 is the first slot of the menu's player section at PLAYER_START. A
        // shift-click routes amplifiers to the upgrade slot, and 2 amplifiers raise efficiency
        // from 500 to 700 milli.
        host.click(WelteTroMenu.PLAYER_START, 0, ContainerInput.QUICK_MOVE);
        assertEquals(2, menu.upgradeCount(0));
        assertEquals(700, menu.efficiencyMilli());
        assertTrue(host.player.getInventory().getItem(9).isEmpty());
        host.carry(new ItemStack(VRRegistries.THROUGHPUT_ITEM.get(), 4));
        // A right-click with four throughput upgrades on their slot; afterwards one extraction
        // call may move up to 128.
        host.click(WelteTroMenu.SLOT_UPGRADE_THR, 1, ContainerInput.PICKUP);
        assertEquals(128, host.be().maxExtractPerCall());
        host.carry(ItemStack.EMPTY);
        // An empty-hand click takes both amplifiers back out, and efficiency returns to 500.
        host.click(WelteTroMenu.SLOT_UPGRADE_AMP, 0, ContainerInput.PICKUP);
        assertEquals(2, host.player.containerMenu.getCarried().getCount());
        assertEquals(500, menu.efficiencyMilli());
        // A fifth amplifier does not fit: four are installed, one stays in the inventory.
        host.carry(ItemStack.EMPTY);
        // The two amplifiers still carried are dropped here, so only the four and the one placed
        // next are counted.
        host.player.getInventory().setItem(9, new ItemStack(VRRegistries.AMPLIFIER_ITEM.get(), 4));
        host.click(WelteTroMenu.PLAYER_START, 0, ContainerInput.QUICK_MOVE);
        host.player.getInventory().setItem(10, new ItemStack(VRRegistries.AMPLIFIER_ITEM.get(), 1));
        host.click(WelteTroMenu.PLAYER_START + 1, 0, ContainerInput.QUICK_MOVE);
        assertEquals(4, host.be().getUpgradeCount(WelteTroBlockEntity.UPGRADE_AMPLIFIER));
        assertEquals(1, host.player.getInventory().getItem(10).getCount());
        // Shift-clicking a known item from the inventory recycles it at the raised efficiency.
        host.player.getInventory().setItem(11, new ItemStack(Items.IRON_INGOT, 10));
        // With four amplifiers, efficiency is 900 milli (100 per amplifier above 500): 10 × 9 ×
        // 0.9 = 81.
        host.click(WelteTroMenu.PLAYER_START + 2, 0, ContainerInput.QUICK_MOVE);
        assertEquals(81, menu.points());
    }

    @Test
    void capsuleDepositAndWithdraw() {
        TestHost host = new TestHost(world);
        host.open();
        host.carry(new ItemStack(VRRegistries.CAPSULE_ITEM.get()));
        // An empty capsule has nothing to deposit, and the recycler starts with no points to
        // withdraw; each refusal leaves its own overlay key.
        send(host, WelteTroMenu.ACTION_CAPSULE_DEPOSIT, 0);
        assertEquals("message.void_recycler.capsule_empty", key(host.player));
        send(host, WelteTroMenu.ACTION_CAPSULE_WITHDRAW, 0);
        assertEquals("message.void_recycler.no_points", key(host.player));
        host.be().addPoints(100);
        send(host, WelteTroMenu.ACTION_CAPSULE_WITHDRAW, 0);
        // A withdraw moves all 100 points into the capsule's STORED_POINTS component. The deposit
        // moves them back and removes the component, so the component reads null.
        assertEquals(100L, host.player.containerMenu.getCarried().get(VRRegistries.STORED_POINTS.get()));
        assertEquals(0, host.be().getPoints());
        send(host, WelteTroMenu.ACTION_CAPSULE_DEPOSIT, 0);
        assertEquals(100, host.be().getPoints());
        assertNull(host.player.containerMenu.getCarried().get(VRRegistries.STORED_POINTS.get()));
        host.carry(new ItemStack(Items.IRON_INGOT));
        send(host, WelteTroMenu.ACTION_CAPSULE_DEPOSIT, 0);
        // The capsule actions need a capsule in hand; any other item is refused with hold_capsule.
        assertEquals("message.void_recycler.hold_capsule", key(host.player));
    }

    @Test
    void accessModesAndTeams() {
        TestHost host = new TestHost(world);
        host.open();
        ServerPlayer guest = host.server.addPlayer("Guest", 0);
        // The default Open mode lets a second player with no ownership open the menu.
        guest.gameMode.use(TestHost.POS);
        assertTrue(guest.containerMenu instanceof WelteTroMenu, "open mode lets anyone in");
        // The owner's ACTION_ACCESS cycles Open to Team.
        ClientPacketDistributor.sendToServer(new MenuActionPayload(host.player.containerMenu.containerId, WelteTroMenu.ACTION_ACCESS, 0));
        assertEquals(WelteTroBlockEntity.ACCESS_TEAM, host.be().getAccessMode());
        // The guest's actions are refused for a block it does not own.
        host.be().cycleAccessMode(guest);
        assertEquals(WelteTroBlockEntity.ACCESS_TEAM, host.be().getAccessMode());
        guest.closeContainer();
        guest.gameMode.use(TestHost.POS);
        // The closed menu stays null because the refused use opens nothing, and the refusal is
        // reported to the guest.
        assertNull(guest.containerMenu, "team mode refuses a player outside the owner's team");
        assertEquals("message.void_recycler.not_owner", key(guest));
        var team = host.server.getScoreboard().addPlayerTeam("crew");
        // Dev is the player TestHost creates, and is the owner here.
        host.server.getScoreboard().addPlayerToTeam("Dev", team);
        host.server.getScoreboard().addPlayerToTeam("Guest", team);
        guest.gameMode.use(TestHost.POS);
        assertTrue(guest.containerMenu instanceof WelteTroMenu);
        guest.closeContainer();
        // The owner cycles once more, from Team to Private.
        host.be().cycleAccessMode(host.player);
        guest.gameMode.use(TestHost.POS);
        assertNull(guest.containerMenu, "private mode refuses even the team");
    }

    @Test
    void revokedAccessRefusesSlotClicks() {
        TestHost host = new TestHost(world);
        ServerPlayer owner = host.server.addPlayer("Owner", 0);
        // Another player owns this block. Dev can still open it in Open mode, but stays inside
        // while the owner cycles twice to Private.
        host.be().setOwner(owner);
        host.be().addPoints(100);
        host.be().setTarget(Items.IRON_INGOT);
        host.open();
        host.be().cycleAccessMode(owner);
        host.be().cycleAccessMode(owner);
        // Both the purchase (100 points would buy 5 ingots at 20) and the recycling of the carried
        // ingots must be refused for the now-unauthorised viewer.
        host.click(WelteTroMenu.SLOT_OUTPUT, 0, ContainerInput.QUICK_MOVE);
        host.carry(new ItemStack(Items.IRON_INGOT, 4));
        host.click(WelteTroMenu.SLOT_INPUT, 0, ContainerInput.PICKUP);
        assertEquals(0, host.player.getInventory().countItem(Items.IRON_INGOT), "nothing bought after the owner made it private");
        assertEquals(100, host.be().getPoints());
    }

    @Test
    void linkedRecyclersShareOnePoolAcrossDimensions() {
        TestHost host = new TestHost(world);
        host.open();
        host.be().addPoints(30);
        // The first link puts this block's 30 points into the pool.
        send(host, WelteTroMenu.ACTION_LINK, 0);
        assertTrue(host.be().isLinked());
        ServerLevel nether = host.server.getLevel(Level.NETHER);
        BlockPos other = new BlockPos(8, 70, 8);
        nether.setBlockAndUpdate(other, VRRegistries.VOID_RECYCLER_BLOCK.get().defaultBlockState());
        WelteTroBlockEntity second = (WelteTroBlockEntity) nether.getBlockEntity(other);
        second.setOwner(host.player);
        second.addPoints(12);
        // Linking the nether block, owned by the same player, merges its 12 points: 30 + 12 = 42,
        // seen from both blocks.
        assertTrue(second.toggleLink(host.player));
        assertEquals(42, host.be().getPoints());
        assertEquals(42, second.getPoints());
        // Spending through one block lowers the shared total seen by the other: 42 − 2 = 40.
        host.be().takePoints(2);
        assertEquals(40, second.getPoints());
    }

    @Test
    void breakAndPlaceKeepsPointsAndUpgrades() {
        TestHost host = new TestHost(world);
        host.be().addPoints(77);
        host.be().setUpgradeCount(WelteTroBlockEntity.UPGRADE_AMPLIFIER, 2);
        List<ItemStack> drops = host.player.gameMode.destroy(TestHost.POS);
        assertEquals(1, drops.size());
        // The single drop carries the points in STORED_POINTS, and placing it restores both points
        // and upgrades. Two amplifiers give 700 again.
        assertEquals(77L, drops.getFirst().get(VRRegistries.STORED_POINTS.get()));
        BlockPos elsewhere = new BlockPos(5, 64, 5);
        assertTrue(host.player.gameMode.place(drops.getFirst(), elsewhere));
        WelteTroBlockEntity moved = (WelteTroBlockEntity) host.level().getBlockEntity(elsewhere);
        assertEquals(77, moved.getPoints());
        assertEquals(2, moved.getUpgradeCount(WelteTroBlockEntity.UPGRADE_AMPLIFIER));
        assertEquals(700, moved.efficiencyMilli());
    }

    @Test
    void stopAndStartKeepsTheWorld() {
        TestHost host = new TestHost(world);
        host.open();
        host.be().addPoints(20);
        host.be().setTarget(Items.DIAMOND);
        send(host, WelteTroMenu.ACTION_LINK, 0);
        // Points added after linking go into the pool, giving 20 + 5 = 25 to survive the restart.
        host.be().addPoints(5);
        host.server.stop();
        // A new server on the same world folder reloads the saved block entity.
        MinecraftServer again = new MinecraftServer(world);
        WelteTroBlockEntity be = (WelteTroBlockEntity) again.overworld().getBlockEntity(TestHost.POS);
        assertEquals(25, be.getPoints());
        assertEquals(Items.DIAMOND, be.getTarget());
        assertEquals(host.player.getUUID(), be.getOwnerId());
        assertEquals("Dev", be.getOwnerName());
        assertTrue(be.isLinked());
    }

    @Test
    void redstoneComparatorAndEffects() {
        TestHost host = new TestHost(world);
        ServerLevel level = host.level();
        host.be().setTarget(Items.IRON_INGOT);
        host.be().addPoints(100);
        // With 100 points and an iron target costing 20, the comparator reads 5, and the
        // recycler's position appears among the output updates.
        assertEquals(5, level.getComparatorOutput(TestHost.POS, Direction.NORTH));
        assertEquals(TestHost.POS, level.outputSignalUpdates.getLast());
        int updates = level.outputSignalUpdates.size();
        host.be().addPoints(1);
        // At 101 points the signal is still 5, so no further output update is sent.
        assertEquals(updates, level.outputSignalUpdates.size(), "no update while the signal stays the same");
        assertFalse(host.be().isLocked());
        level.setSignal(TestHost.POS.relative(Direction.EAST), 15);
        // The powered neighbour takes effect on the next tick, which locks the recycler.
        level.tick();
        assertTrue(host.be().isLocked());
        host.be().recycle(Items.IRON_INGOT, 1);
        host.be().recycle(Items.IRON_INGOT, 1);
        // Two recycles in a row play only one sound.
        assertEquals(1, level.playedSounds.size(), "effects are throttled");
        // Six ticks pass before the purchase, after which it plays the fabricate sound; two
        // particle sends have been recorded by then.
        for (int i = 0; i < 6; i++) level.tick();
        host.be().trySpend(20, Items.IRON_INGOT, 1);
        assertEquals(VRRegistries.FABRICATE_SOUND.get(), level.playedSounds.getLast().sound());
        assertEquals(2, level.sentParticles.size());
    }
}
