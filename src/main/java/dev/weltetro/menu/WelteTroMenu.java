package dev.weltetro.menu;

import dev.weltetro.block.WelteTroBlockEntity;
import dev.weltetro.economy.Economy;
import dev.weltetro.registry.VRRegistries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The Recycler's UI: its virtual input/target/output slots, the player
 * inventory, the two upgrade slots, the control buttons and the catalog grid,
 * plus the server-side handling of every button action.
 *
 * <p><b>Slot layout.</b> Slots 0..2 are virtual (input/target/output), 3..38
 * the player inventory, 39..40 the upgrade slots, 41..50 the buttons and
 * 51..92 the catalog cells. None of the virtual slots hold real items: they
 * mirror the synced data or forward to the block entity.</p>
 *
 * <p>Quick-moves always return {@link ItemStack#EMPTY}, and virtual slots take
 * part in neither drag-splitting nor double-click collecting.</p>
 */
public class WelteTroMenu extends AbstractContainerMenu {

    // --- data slots ----------------------------------------------------------
    public static final int DATA_COUNT = 26;
    private static final int D_POINTS_LO = 0, D_POINTS_HI = 1, D_TARGET = 2, D_PRICE_LO = 3, D_PRICE_HI = 4;
    private static final int D_UPGRADES = 5 /* +0 amp, +1 thr */, D_EFFICIENCY = 7, D_ACCESS = 8,
            D_MANAGE = 9, D_LINKED = 10;
    private static final int D_STAT_RECYCLED = 11, D_STAT_SPENT = 13, D_STAT_ITEMS_IN = 15, D_STAT_ITEMS_OUT = 17;
    private static final int D_TOP_ID = 19 /* 3 entries */, D_TOP_COUNT = 22 /* 3 entries */;
    private static final int D_LOCKED = 25;

    // --- actions (server re-checks access) ------------------------------------
    /** {@code arg >= 0}: step forward one entry; negative: step back one entry. */
    public static final int ACTION_BATCH = 0;
    /** Carrying a single capsule: deposit its stored points into the block. */
    public static final int ACTION_CAPSULE_DEPOSIT = 1;
    public static final int ACTION_CAPSULE_WITHDRAW = 2;
    public static final int ACTION_ACCESS = 3;
    /** {@code arg} is the registry id of the item to set as target (catalog right-click). */
    public static final int ACTION_SELECT_TARGET = 4;
    /** Toggle the block's link (arg is ignored); refused for non-owners. */
    public static final int ACTION_LINK = 5;

    public static final int SLOT_INPUT = 0, SLOT_TARGET = 1, SLOT_OUTPUT = 2;
    public static final int PLAYER_START = 3, PLAYER_END = 39;
    public static final int SLOT_UPGRADE_AMP = 39, SLOT_UPGRADE_THR = 40;
    public static final int SLOT_BTN_BATCH = 41, SLOT_BTN_DEPOSIT = 42, SLOT_BTN_WITHDRAW = 43;
    public static final int SLOT_BTN_CATALOG = 44, SLOT_BTN_ACCESS = 45, SLOT_BTN_LINK = 46;
    public static final int SLOT_CAT_PREV = 47, SLOT_CAT_NEXT = 48, SLOT_CAT_SORT = 49, SLOT_CAT_FILTER = 50;
    public static final int SLOT_CAT_GRID = 51; // .. +42 (6x7)
    public static final int SLOT_COUNT = 93;

    // --- slot placements -------------------------------------------------------
    public static final int INPUT_X = 24, INPUT_Y = 62, TARGET_X = 76, TARGET_Y = 62, OUTPUT_X = 134, OUTPUT_Y = 62,
            CONTROLS_Y = 114, INVENTORY_Y = 146, UPGRADE_AMP_X = 134, UPGRADE_THR_X = 152, CAT_X = 182, CAT_W = 112;
    public static final int CAT_BTN_Y = 22, CAT_GRID_X = 185, CAT_GRID_Y = 44;

    /** The batch button cycles through these quantities (clamped by purse). */
    public static final int[] BATCH_VALUES = { 1, 8, 32, 64 };

    /** Empty backing container shared by all virtual slots. */
    private static final Container NO_STORAGE = new SimpleContainer(0);

    private final ContainerLevelAccess access;
    private final ContainerData data;
    private final WelteTroBlockEntity be;
    private final DataSlot batch = DataSlot.standalone();
    private final CatalogState catalog = new CatalogState();

    /** Client-side constructor. */
    public WelteTroMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, new SimpleContainerData(DATA_COUNT), ContainerLevelAccess.NULL, null);
    }

    /** Server-side constructor, bound to the block. */
    public WelteTroMenu(int containerId, Inventory playerInventory, WelteTroBlockEntity be) {
        this(containerId, playerInventory, be.createMenuData(playerInventory.player),
                ContainerLevelAccess.create(be.getLevel(), be.getBlockPos()), be);
    }

    private WelteTroMenu(int containerId, Inventory playerInventory, ContainerData data,
                             ContainerLevelAccess access, WelteTroBlockEntity be) {
        super(VRRegistries.VOID_RECYCLER_MENU.get(), containerId);
        // Fails unless the data has exactly DATA_COUNT (26) values, the layout the indices above
        // assume.
        checkContainerDataCount(data, DATA_COUNT);
        this.data = data;
        this.access = access;
        this.be = be;
        addDataSlots(data);
        // The batch index is synced alongside the block data, and it lives per menu, not in the
        // block.
        addDataSlot(batch);

        addSlot(new InputSlot(INPUT_X, INPUT_Y));
        addSlot(new TargetSlot(TARGET_X, TARGET_Y));
        addSlot(new OutputSlot(OUTPUT_X, OUTPUT_Y));
        // The order in which slots are added sets their indices, so it must match the slot
        // constants: 3 rows of main inventory at 3..29, then the hotbar at 30..38.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInventory, 9 + row * 9 + col, 8 + col * 18, INVENTORY_Y + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInventory, col, 8 + col * 18, INVENTORY_Y + 58));
        addSlot(new UpgradeSlot(WelteTroBlockEntity.UPGRADE_AMPLIFIER, UPGRADE_AMP_X, CONTROLS_Y));
        addSlot(new UpgradeSlot(WelteTroBlockEntity.UPGRADE_THROUGHPUT, UPGRADE_THR_X, CONTROLS_Y));
        // These six add indices 41..46 in the order given by the SLOT_BTN_* constants.
        for (int i = 0; i < 6; i++)
            addSlot(new ControlSlot(8 + 18 * i + 1, CONTROLS_Y, false)); // batch/deposit/withdraw/catalog/access/link
        addSlot(new ControlSlot(CAT_X + 3, CAT_BTN_Y, true)); // prev
        addSlot(new ControlSlot(CAT_X + 21, CAT_BTN_Y, true)); // next
        addSlot(new ControlSlot(CAT_X + 75, CAT_BTN_Y, true)); // sort
        addSlot(new ControlSlot(CAT_X + 93, CAT_BTN_Y, true)); // filter
        // 93 - 51 = 42 cells, laid out 6 to a row: cell i sits at column i % 6 and row i / 6.
        for (int i = 0; i < SLOT_COUNT - SLOT_CAT_GRID; i++)
            addSlot(new CatalogCell(i, CAT_GRID_X + i % CatalogState.COLS * 18, CAT_GRID_Y + i / CatalogState.COLS * 18));
    }

    // --- accessors for the screen ---------------------------------------------

    public long points() {
        // The long is split across two int data slots; the low half is masked so its sign bit does
        // not spread into the high half. Example: HI = 1, LO = -1 gives 0x1_FFFFFFFF = 8589934591.
        return (long) data.get(D_POINTS_HI) << 32 | data.get(D_POINTS_LO) & 0xFFFFFFFFL;
    }

    public long price() {
        return (long) data.get(D_PRICE_HI) << 32 | data.get(D_PRICE_LO) & 0xFFFFFFFFL;
    }

    public Item target() {
        int id = data.get(D_TARGET);
        if (id < 0) return null;
        Item item = BuiltInRegistries.ITEM.byId(id);
        return item == null || item == Items.AIR ? null : item;
    }

    public long affordable() {
        long price = price();
        // Points are divided by price in whole units. Example: 100 points at price 30 gives 3.
        // There is no target or positive price, it gives 0.
        return target() == null || price <= 0 ? 0 : points() / price;
    }

    public int efficiencyMilli() {
        return data.get(D_EFFICIENCY);
    }

    /** @param kind 0 = amplifier, 1 = throughput */
    public int upgradeCount(int kind) {
        return data.get(D_UPGRADES + kind);
    }

    public int accessMode() {
        return data.get(D_ACCESS);
    }

    public boolean canManage() {
        return data.get(D_MANAGE) != 0;
    }

    public boolean locked() {
        return data.get(D_LOCKED) != 0;
    }

    public boolean linked() {
        return data.get(D_LINKED) != 0;
    }

    private long wide(int lo) {
        return (long) data.get(lo + 1) << 32 | data.get(lo) & 0xFFFFFFFFL;
    }

    public long statRecycled() {
        return wide(D_STAT_RECYCLED);
    }

    public long statSpent() {
        return wide(D_STAT_SPENT);
    }

    public long statItemsRecycled() {
        return wide(D_STAT_ITEMS_IN);
    }

    public long statItemsFabricated() {
        return wide(D_STAT_ITEMS_OUT);
    }

    public Item topItem(int rank) {
        // Top-item ids are stored shifted by one so that 0 means no entry; 0 gives -1 and returns
        // null.
        int id = data.get(D_TOP_ID + rank) - 1;
        if (id < 0) return null;
        Item item = BuiltInRegistries.ITEM.byId(id);
        return item == null || item == Items.AIR ? null : item;
    }

    public int topCount(int rank) {
        return data.get(D_TOP_COUNT + rank);
    }

    public int batchAmount() {
        // floorMod guards against a synced value outside the table's range, including a negative
        // one.
        return BATCH_VALUES[Math.floorMod(batch.get(), BATCH_VALUES.length)];
    }

    public CatalogState catalog() {
        return catalog;
    }

    // --- server: buttons ------------------------------------------------------

    /** Whether the slot index is one of the control buttons. */
    public static boolean isButton(int index) {
        return index >= SLOT_BTN_BATCH && index < SLOT_CAT_GRID;
    }

    public static boolean isCatalogCell(int index) {
        return index >= SLOT_CAT_GRID && index < SLOT_COUNT;
    }

    /**
     * Server-side: the Target slot: set the target from the carried item, or
     * clear it with an empty cursor.
     */
    public void handleTargetClick(ServerPlayer sender) {
        if (!allowed(sender)) return;
        ItemStack carried = getCarried();
        if (carried.isEmpty()) {
            be.setTarget(null);
        } else if (Economy.isFabricable(carried.getItem())) {
            be.setTarget(carried.getItem());
        } else {
            sender.sendOverlayMessage(Component.translatable("message.void_recycler.not_fabricable"));
        }
    }

    /** Server-side dispatch; returns silently if the sender lost access (stale click). */
    public void handleAction(ServerPlayer sender, int action, int arg) {
        if (!allowed(sender)) return;
        switch (action) {
            // floorMod keeps the index in 0..3 when stepping back from 0. Example: 0 - 1 becomes
            // 3, which selects 64.
            case ACTION_BATCH -> batch.set(Math.floorMod(batch.get() + (arg < 0 ? -1 : 1), BATCH_VALUES.length));
            case ACTION_CAPSULE_DEPOSIT -> capsuleDeposit(sender);
            case ACTION_CAPSULE_WITHDRAW -> capsuleWithdraw(sender);
            case ACTION_ACCESS -> {
                if (!be.cycleAccessMode(sender))
                    sender.sendOverlayMessage(Component.translatable("message.void_recycler.not_owner"));
            }
            case ACTION_SELECT_TARGET -> {
                // The id comes from the client unchecked, so the item must resolve to something
                // other than air and be fabricable before it becomes the target.
                Item item = BuiltInRegistries.ITEM.byId(arg);
                if (item != null && item != Items.AIR && Economy.isFabricable(item))
                    be.setTarget(item);
            }
            case ACTION_LINK -> {
                if (!be.toggleLink(sender))
                    sender.sendOverlayMessage(Component.translatable("message.void_recycler.not_owner"));
            }
            default -> {}
        }
    }

    private boolean allowed(ServerPlayer sender) {
        // This holds on every server action: there must be a bound block, and stillValid checks
        // that the player is still in range of it and that the block grants access. The
        // client-side menu has no block, so it always fails there.
        return be != null && stillValid(sender);
    }

    /** Deposit the carried capsule's points into the block; the capsule empties. */
    private void capsuleDeposit(ServerPlayer sender) {
        ItemStack carried = getCarried();
        // Only a single capsule is accepted, so the points are never moved onto a stack of
        // several.
        if (!carried.is(VRRegistries.CAPSULE_ITEM.get()) || carried.getCount() != 1) {
            sender.sendOverlayMessage(Component.translatable("message.void_recycler.hold_capsule"));
            return;
        }
        Long stored = carried.get(VRRegistries.STORED_POINTS.get());
        if (stored == null || stored <= 0) {
            sender.sendOverlayMessage(Component.translatable("message.void_recycler.capsule_empty"));
            return;
        }
        // The points are added before the component is removed; a capsule with zero or negative
        // points was already turned away above.
        be.addPoints(stored);
        carried.remove(VRRegistries.STORED_POINTS.get());
        be.playFx(true);
    }

    /** Withdraw as many points as fit into the carried capsule. */
    private void capsuleWithdraw(ServerPlayer sender) {
        ItemStack carried = getCarried();
        if (!carried.is(VRRegistries.CAPSULE_ITEM.get()) || carried.getCount() != 1) {
            sender.sendOverlayMessage(Component.translatable("message.void_recycler.hold_capsule"));
            return;
        }
        Long stored = carried.get(VRRegistries.STORED_POINTS.get());
        // A missing or negative stored value counts as 0.
        long current = stored == null ? 0 : Math.max(0, stored);
        // The request is capped at Long.MAX_VALUE minus what the capsule already holds, so current
        // + moved cannot overflow.
        long moved = be.takePoints(Long.MAX_VALUE - current);
        if (moved <= 0) {
            sender.sendOverlayMessage(Component.translatable("message.void_recycler.no_points"));
            return;
        }
        carried.set(VRRegistries.STORED_POINTS.get(), current + moved);
        be.playFx(false);
    }

    // --- buying ----------------------------------------------------------------

    /**
     * The purchase pipeline: spend for up to {@code amount}, return the items.
     * Used by the Output slot's takes.
     */
    private ItemStack buy(int amount) {
        Item target = target();
        long price = price();
        if (target == null || price <= 0 || amount <= 0) return ItemStack.EMPTY;
        // The amount is capped three ways: by the request, by what the points cover and by one
        // stack of the target. Example: amount 64, affordable 10, max stack 16 gives 10.
        int stack = (int) Math.min(Math.min(amount, affordable()), new ItemStack(target).getMaxStackSize());
        if (stack <= 0) return ItemStack.EMPTY;
        // Nothing is handed out if the block refuses the spend.
        if (be != null && !be.trySpend(price * stack, target, stack)) return ItemStack.EMPTY;
        return new ItemStack(target, stack);
    }

    /** Shift-clicking the Output buys into the player's inventory directly. */
    private void buyIntoInventory() {
        Item target = target();
        long price = price();
        if (target == null || price <= 0) return;
        int amount = (int) Math.min(affordable(), new ItemStack(target).getMaxStackSize());
        if (amount <= 0) return;
        ItemStack items = new ItemStack(target, amount);
        // Only the items that fit into free or matching inventory slots are bought. Example: 16
        // affordable with room for 5 charges for 5.
        int bought = Math.min(amount, roomFor(items)); // only what fits is paid for
        if (bought <= 0) return;
        // Nothing is handed out if the block refuses the spend.
        if (be != null && !be.trySpend(price * bought, target, bought)) return;
        // Only player inventory slots 3..38 get the items, filled from the hotbar end first.
        moveItemStackTo(new ItemStack(target, bought), PLAYER_START, PLAYER_END, true);
    }

    /** How many of the stack's item the player inventory slots can still take. */
    private int roomFor(ItemStack stack) {
        int room = 0;
        for (int i = PLAYER_START; i < PLAYER_END; i++) {
            Slot slot = slots.get(i);
            ItemStack held = slot.getItem();
            if (held.isEmpty()) {
                // An empty slot counts for its full per-item limit, but only if it would accept
                // the stack.
                if (slot.mayPlace(stack)) room += slot.getMaxStackSize(stack);
            } else if (ItemStack.isSameItemSameComponents(held, stack)) {
                // A slot with a different item or different components adds no room; a full
                // matching slot adds zero, never a negative.
                room += Math.max(0, slot.getMaxStackSize(stack) - held.getCount());
            }
        }
        return room;
    }

    @Override
    public ItemStack quickMoveStack(Player quickMover, int index) {
        if (index == SLOT_OUTPUT) {
            buyIntoInventory();
        } else if (index == SLOT_UPGRADE_AMP || index == SLOT_UPGRADE_THR) {
            // The item is moved out of the upgrade slot and the rest is written back through set,
            // which stores the remaining count as the installed count.
            Slot slot = slots.get(index);
            ItemStack stack = slot.getItem();
            if (!stack.isEmpty()) {
                moveItemStackTo(stack, PLAYER_START, PLAYER_END, true);
                slot.set(stack);
            }
        } else if (index >= PLAYER_START && index < PLAYER_END) {
            // Player inventory shift-click: upgrade items stock the matching
            // upgrade slot (up to 4 installed), anything known is recycled.
            Slot slot = slots.get(index);
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) return ItemStack.EMPTY;
            int kind = upgradeKindOf(stack);
            if (kind >= 0) {
                int have = upgradeCount(kind);
                // At most four of each kind are installed. Example: 3 installed and a stack of 5
                // moves 1, leaving 4 in the hand.
                int moved = Math.min(VRRegistries.MAX_UPGRADES - have, stack.getCount());
                if (moved > 0) {
                    data.set(D_UPGRADES + kind, have + moved);
                    stack.shrink(moved);
                    slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
                    slot.setChanged();
                }
            } else if (Economy.isRecyclingKnown(stack.getItem())) {
                if (be != null) be.recycle(stack.getItem(), stack.getCount());
                slot.set(ItemStack.EMPTY);
                slot.setChanged();
            }
        }
        // Returning EMPTY always stops the shift-click loop after a single action.
        return ItemStack.EMPTY;
    }

    /** @return the upgrade kind for the item, or -1 */
    private static int upgradeKindOf(ItemStack stack) {
        if (stack.is(VRRegistries.AMPLIFIER_ITEM.get())) return WelteTroBlockEntity.UPGRADE_AMPLIFIER;
        if (stack.is(VRRegistries.THROUGHPUT_ITEM.get())) return WelteTroBlockEntity.UPGRADE_THROUGHPUT;
        return -1;
    }

    @Override
    public boolean stillValid(Player player) {
        // Access is checked here too, so slot clicks (buying, recycling, upgrades) stop once the
        // owner revokes it, as the button actions do.
        return stillValid(access, player, VRRegistries.VOID_RECYCLER_BLOCK.get()) && (be == null || be.canAccess(player));
    }

    // --- slots -------------------------------------------------------------------

    /** Virtual slots take part in neither drag-splitting nor double-click collecting. */
    @Override
    public boolean canDragTo(Slot slot) {
        return !isVirtual(slot) && super.canDragTo(slot);
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
        return !isVirtual(slot) && super.canTakeItemForPickAll(carried, slot);
    }

    private static boolean isVirtual(Slot slot) {
        // Slots other than 3..38 hold no real items. That includes the upgrade slots, which mirror
        // data counts.
        return slot.index < PLAYER_START || slot.index >= PLAYER_END;
    }

    /** Input slot: anything placed here is recycled at once and never held. */
    public final class InputSlot extends Slot {
        InputSlot(int x, int y) {
            super(NO_STORAGE, 0, x, y);
        }

        @Override
        public ItemStack getItem() {
            return ItemStack.EMPTY;
        }

        @Override
        public void set(ItemStack stack) {
            // Placing a stack hands it straight to the block for recycling.
            if (be != null && !stack.isEmpty())
                be.recycle(stack.getItem(), stack.getCount());
        }

        @Override
        public void setChanged() {
        }

        @Override
        public ItemStack remove(int amount) {
            return ItemStack.EMPTY;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Empty stacks and items the economy cannot void are refused before set ever sees
            // them.
            return !stack.isEmpty() && Economy.canVoid(stack.getItem());
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }
    }

    /** Output slot: mirrors affordability; the actual takes go through {@link #buy}. */
    public final class OutputSlot extends Slot {
        OutputSlot(int x, int y) {
            super(NO_STORAGE, 0, x, y);
        }

        @Override
        public ItemStack getItem() {
            Item target = target();
            if (target == null) return ItemStack.EMPTY;
            long affordable = affordable();
            if (affordable <= 0) return ItemStack.EMPTY;
            // The shown count is the batch size, capped by what the points cover and by one stack.
            // Example: batch 64, affordable 20, max 64 shows 20.
            int stack = (int) Math.min(Math.min(batchAmount(), affordable), new ItemStack(target).getMaxStackSize());
            // The count is raised to 1 so a real item shows even if the max stack size comes out
            // below 1.
            return new ItemStack(target, Math.max(1, stack));
        }

        @Override
        public void set(ItemStack stack) {
        }

        @Override
        public void setChanged() {
        }

        @Override
        public boolean mayPickup(Player player) {
            return affordable() > 0;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public ItemStack remove(int amount) {
            // A take from this slot is a purchase; the amount asked for goes through buy.
            return buy(amount);
        }

        @Override
        public void onQuickCraft(ItemStack picked, ItemStack result) {
        }
    }

    /** Display-only slot mirroring the current target. */
    public final class TargetSlot extends Slot {
        private Item cachedItem;
        private ItemStack cachedStack = ItemStack.EMPTY;

        TargetSlot(int x, int y) {
            super(NO_STORAGE, 0, x, y);
        }

        @Override
        public ItemStack getItem() {
            Item target = target();
            // A new stack is built only when the target changes. Callers get a copy, so they
            // cannot alter the cached stack.
            if (target != cachedItem) {
                cachedItem = target;
                cachedStack = target == null ? ItemStack.EMPTY : new ItemStack(target);
            }
            return cachedStack.isEmpty() ? ItemStack.EMPTY : cachedStack.copy();
        }

        @Override
        public void set(ItemStack stack) {
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }

        @Override
        public void setChanged() {
        }

        @Override
        public ItemStack remove(int amount) {
            return ItemStack.EMPTY;
        }

        @Override
        public boolean isFake() {
            return true;
        }
    }

    /** Button carrier: holds nothing and accepts no items. */
    public final class ControlSlot extends Slot {
        private final boolean catalogOnly;

        ControlSlot(int x, int y, boolean catalogOnly) {
            super(NO_STORAGE, 0, x, y);
            this.catalogOnly = catalogOnly;
        }

        @Override
        public ItemStack getItem() {
            return ItemStack.EMPTY;
        }

        @Override
        public void set(ItemStack stack) {
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }

        @Override
        public void setChanged() {
        }

        @Override
        public ItemStack remove(int amount) {
            return ItemStack.EMPTY;
        }

        @Override
        public boolean isActive() {
            // The catalog buttons (prev/next/sort/filter) show only while the catalog is open; the
            // six lower controls are always active.
            return !catalogOnly || catalog.isOpen(); // only the reserve row carries permanent buttons
        }

        @Override
        public boolean isHighlightable() {
            return false;
        }
    }

    /** Clickable fake slot mirroring one catalog grid cell. */
    public final class CatalogCell extends Slot {
        private final int gridIndex;
        private Item cachedItem;
        private ItemStack cachedStack = ItemStack.EMPTY;

        CatalogCell(int gridIndex, int x, int y) {
            super(NO_STORAGE, 0, x, y);
            this.gridIndex = gridIndex;
        }

        /** The shown item's raw registry id (-1 when empty). */
        public int registryId() {
            Item item = catalog.itemAt(gridIndex);
            // -1 marks an empty cell, which ACTION_SELECT_TARGET turns down because id -1 does not
            // resolve to a fabricable item.
            return item == null ? -1 : BuiltInRegistries.ITEM.getId(item);
        }

        @Override
        public ItemStack getItem() {
            Item item = catalog.itemAt(gridIndex);
            if (item == null) return ItemStack.EMPTY;
            if (item != cachedItem) {
                cachedItem = item;
                cachedStack = new ItemStack(item);
            }
            return cachedStack.copy();
        }

        @Override
        public void set(ItemStack stack) {
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }

        @Override
        public boolean isActive() {
            return catalog.isOpen();
        }

        @Override
        public boolean isFake() {
            return true;
        }

        @Override
        public boolean isHighlightable() {
            return false;
        }

        @Override
        public void setChanged() {
        }

        @Override
        public ItemStack remove(int amount) {
            return ItemStack.EMPTY;
        }
    }

    /** Upgrade slot: shows and edits the installed count of one upgrade kind (max 4). */
    public final class UpgradeSlot extends Slot {
        private final int kind;

        UpgradeSlot(int kind, int x, int y) {
            super(NO_STORAGE, 0, x, y);
            this.kind = kind;
        }

        private Item upgradeItem() {
            return kind == WelteTroBlockEntity.UPGRADE_AMPLIFIER ? VRRegistries.AMPLIFIER_ITEM.get() : VRRegistries.THROUGHPUT_ITEM.get();
        }

        @Override
        public ItemStack getItem() {
            int count = data.get(D_UPGRADES + kind);
            return count <= 0 ? ItemStack.EMPTY : new ItemStack(upgradeItem(), count);
        }

        @Override
        public void set(ItemStack stack) {
            // An empty stack resets the installed count to 0; anything else writes its count
            // straight into the synced data.
            data.set(D_UPGRADES + kind, stack.isEmpty() ? 0 : stack.getCount());
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return stack.is(upgradeItem());
        }

        @Override
        public void setChanged() {
        }

        @Override
        public int getMaxStackSize() {
            return VRRegistries.MAX_UPGRADES;
        }

        @Override
        public ItemStack remove(int amount) {
            int have = data.get(D_UPGRADES + kind);
            // A request for more than is installed takes only what is there; with none installed
            // the result is EMPTY.
            int taken = Math.min(amount, have);
            if (taken <= 0) return ItemStack.EMPTY;
            data.set(D_UPGRADES + kind, have - taken);
            return new ItemStack(upgradeItem(), taken);
        }
    }
}
