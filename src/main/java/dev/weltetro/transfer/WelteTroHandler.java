package dev.weltetro.transfer;

import dev.weltetro.block.WelteTroBlockEntity;
import dev.weltetro.economy.Economy;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * The single slot of a Void Recycler.
 *
 * <ul>
 *   <li>INSERT recycles accepted items into points.</li>
 *   <li>EXTRACT fabricates the current target item for points, limited by
 *       what the points can pay for and by the per-call extraction cap.</li>
 * </ul>
 *
 * <p>All mutations go through {@link Journal}; effects and stats are buffered and
 * applied only when the root transaction commits.
 */
public final class WelteTroHandler implements ResourceHandler<ItemResource> {

    private final WelteTroBlockEntity be;
    private final Journal journal = new Journal();

    // FX intents buffered during a transaction, fired at commit only.
    private static final int FX_NONE = 0;
    private static final int FX_RECYCLE = 1;
    private static final int FX_FABRICATE = 2;
    private int pendingFx = FX_NONE;

    // Stat deltas buffered during a transaction, recorded at root commit.
    // Rollback restores them as they were when the aborted transaction began; commit clears them.
    private final Map<Item, Integer> pendingRecycled = new HashMap<>();
    private long pendingGainMilli;
    private Item pendingFabricated;
    private int pendingFabricatedCount;
    private long pendingSpent;

    public WelteTroHandler(WelteTroBlockEntity be) {
        this.be = be;
    }

    // --- Output slot (index 0) -----------------------------------------------------

    @Override
    public int size() {
        return 1;
    }

    @Override
    public ItemResource getResource(int index) {
        Objects.checkIndex(index, 1);
        Item target = be.getTarget();
        // Reports empty while locked, when there is no target, or when not even one item is
        // affordable, so callers see nothing to extract.
        if (target == null || be.isLocked() || affordable(target) <= 0) {
            return ItemResource.EMPTY;
        }
        return ItemResource.of(target);
    }

    @Override
    public long getAmountAsLong(int index) {
        Objects.checkIndex(index, 1);
        Item target = be.getTarget();
        if (target == null || be.isLocked()) {
            return 0;
        }
        // Capped at what a single extract call may hand out.
        return Math.min(affordable(target), be.maxExtractPerCall());
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        Objects.checkIndex(index, 1);
        if (be.isLocked()) {
            return 0;
        }
        // The empty resource keeps capacity open; a non-empty offer is judged by
        // its item.
        return !resource.isEmpty() && !accepts(resource) ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        Objects.checkIndex(index, 1);
        return !be.isLocked() && accepts(resource);
    }

    // --- Insert: recycle -----------------------------------------------------------

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        Objects.checkIndex(index, 1);

        // Re-check validity at mutation, not just at capacity reporting.
        if (amount == 0 || be.isLocked() || !accepts(resource)) {
            return 0;
        }
        long unitValue = Economy.rawRecyclingValue(resource.getItem());
        // Without value or efficiency the items are still taken, but nothing is gained.
        if (unitValue <= 0 || be.efficiencyMilli() <= 0) {
            // Items are reported as taken even with zero value or zero efficiency, so inserting
            // them destroys them without any gain.
            return amount;
        }

        // Snapshot before the gain is applied, so the recycled points can be rolled back.
        journal.updateSnapshots(transaction);
        pendingGainMilli = Economy.satAdd(pendingGainMilli, be.applyGain(unitValue, amount));
        // The merge caps each item's count at Integer.MAX_VALUE instead of letting it wrap
        // negative.
        pendingRecycled.merge(resource.getItem(), amount, (a, b) -> (int) Math.min(Integer.MAX_VALUE, (long) a + b));
        pendingFx = FX_RECYCLE;
        return amount;
    }

    // --- Extract: fabricate --------------------------------------------------------

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        Objects.checkIndex(index, 1);

        if (amount == 0 || be.isLocked()) {
            return 0;
        }
        Item target = be.getTarget();
        // Only the plain target item, without component changes, is fabricated.
        if (target == null || !resource.is(target) || !resource.isComponentsPatchEmpty()) {
            return 0;
        }
        long price = Economy.fabricationPrice(target);
        if (price <= 0) {
            return 0; // no price → nothing to fabricate
        }
        // Smallest of the request, what points pay for, and the per-call cap; e.g. 10 requested,
        // 250 points at price 40 gives 6, then capped by maxExtractPerCall.
        int count = (int) Math.min(Math.min(amount, be.getPoints() / price), be.maxExtractPerCall());
        if (count <= 0) {
            return 0;
        }

        // Snapshot before mutating points, so a rollback restores the points and fraction held at
        // entry to this transaction.
        journal.updateSnapshots(transaction);
        pendingFx = FX_FABRICATE;
        // Points drop at once, inside the transaction, while stats and effects wait for root
        // commit.
        be.applySpend(price * count);
        pendingFabricated = target;
        // Counts add up across nested extracts; the item name keeps only the latest target.
        pendingFabricatedCount += count;
        pendingSpent = Economy.satAdd(pendingSpent, price * count);
        return count;
    }

    // --- Policy --------------------------------------------------------------------

    /** How many of the target the stored points can pay for. */
    private long affordable(Item target) {
        long price = Economy.fabricationPrice(target);
        if (price <= 0) {
            return 0;
        }
        // Integer division rounds down; 99 points at price 40 buys 2.
        return be.getPoints() / price;
    }

    /** Only items the economy allows to be voided. */
    private static boolean accepts(ItemResource resource) {
        if (resource.isEmpty()) {
            return false;
        }
        return Economy.canVoid(resource.getItem());
    }

    /** Drop the stat buffers once a root commit has recorded them. */
    private void clearPendingStats() {
        pendingRecycled.clear();
        pendingGainMilli = 0L;
        pendingFabricated = null;
        pendingFabricatedCount = 0;
        pendingSpent = 0L;
    }

    private record State(long points, int fractionMilli, Map<Item, Integer> recycled, long gainMilli,
                         Item fabricated, int fabricatedCount, long spent, int fx) {}

    /** Snapshots the block entity's points and fraction, and the buffers, for rollback. */
    private final class Journal extends SnapshotJournal<State> {
        @Override
        protected State createSnapshot() {
            return new State(be.getPoints(), be.getFractionMilli(), Map.copyOf(pendingRecycled), pendingGainMilli,
                    pendingFabricated, pendingFabricatedCount, pendingSpent, pendingFx);
        }

        @Override
        protected void revertToSnapshot(State snapshot) {
            // Rolls back points, fraction, effect intent and stat buffers to the start of the
            // aborted transaction, so an aborted nested transaction keeps its parent's work.
            be.restoreState(snapshot.points(), snapshot.fractionMilli());
            pendingRecycled.clear();
            pendingRecycled.putAll(snapshot.recycled());
            pendingGainMilli = snapshot.gainMilli();
            pendingFabricated = snapshot.fabricated();
            pendingFabricatedCount = snapshot.fabricatedCount();
            pendingSpent = snapshot.spent();
            pendingFx = snapshot.fx();
        }

        @Override
        protected void onRootCommit(State originalState) {
            // Record buffered stat deltas on the block entity once per committed transaction.
            if (!pendingRecycled.isEmpty()) {
                be.recordRecycled(pendingRecycled, pendingGainMilli);
            }
            if (pendingFabricated != null) {
                be.recordFabricated(pendingFabricated, pendingFabricatedCount, pendingSpent);
            }
            // Buffers are cleared before commitChanged and the effect, so the next transaction
            // starts empty.
            clearPendingStats();
            be.commitChanged();
            if (pendingFx != FX_NONE) {
                // A single effect per commit; when recycles and fabrications share one
                // transaction, whichever ran last sets it.
                be.playFx(pendingFx == FX_FABRICATE);
                pendingFx = FX_NONE;
            }
        }
    }
}
