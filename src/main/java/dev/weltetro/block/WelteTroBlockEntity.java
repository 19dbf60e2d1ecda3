package dev.weltetro.block;

import dev.weltetro.config.VRConfig;
import dev.weltetro.economy.Economy;
import dev.weltetro.economy.LinkedPools;
import dev.weltetro.economy.PointMath;
import dev.weltetro.menu.WelteTroMenu;
import dev.weltetro.registry.VRRegistries;
import dev.weltetro.transfer.WelteTroHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The recycler's block entity: holds the resonance point balance, upgrades, ownership, the
 * fabrication target and lifetime statistics.
 *
 * <p>The balance can be backed by the owner's shared {@linkplain LinkedPools pool} instead of this
 * block's own {@code points}; every read and write of the balance routes through
 * {@link #getPoints()} and {@link #setBalance(long)}, so linked and unlinked recyclers run the
 * same code.
 */
public class WelteTroBlockEntity extends BlockEntity implements MenuProvider
{
    private static final String KEY_POINTS = "resonance_points";
    private static final String KEY_FRACTION = "fraction_milli";
    private static final String KEY_TARGET = "fabrication_target";
    private static final String KEY_AMPLIFIERS = "amplifiers";
    private static final String KEY_THROUGHPUT = "throughput_modules";

    private static final String KEY_OWNER = "owner";
    private static final String KEY_OWNER_NAME = "owner_name";
    private static final String KEY_ACCESS = "access_mode";
    private static final String KEY_LINKED = "linked";

    private static final String KEY_STAT_RECYCLED = "stat_recycled_milli";
    private static final String KEY_STAT_SPENT = "stat_spent";
    private static final String KEY_STAT_ITEMS_IN = "stat_items_recycled";
    private static final String KEY_STAT_ITEMS_OUT = "stat_items_fabricated";
    private static final String KEY_STAT_TOP = "stat_top";

    /** Cap on distinct items tracked for the statistics breakdown (bounds save size and sync). */
    private static final int MAX_TRACKED_ITEMS = 64;
    /** How many of the most-recycled items the screen lists. */
    public static final int TOP_COUNT = 3;

    /** Upgrade slots. Amplifiers raise efficiency; throughput modules raise the per-call cap. */
    public static final int UPGRADE_AMPLIFIER = 0;
    public static final int UPGRADE_THROUGHPUT = 1;

    /** Owner access modes. */
    public static final int ACCESS_OPEN = 0;
    public static final int ACCESS_TEAM = 1;
    public static final int ACCESS_PRIVATE = 2;

    /** Minimum spacing, in ticks, between two transfer effects (throttles machine-driven bursts). */
    private static final long FX_COOLDOWN_TICKS = 6L;

    /** This block's own whole-point balance (treated as 0 when loaded negative). */
    private long points;

    /** Sub-point remainder carried between gains, expressed in thousandths of a point. */
    private int fractionMilli;

    /** The fabrication target: the item this recycler produces on demand. */
    private Item target;

    /** Installed upgrade counts, capped at 4 each. */
    private int amplifiers;

    private int throughputModules;

    /* ---- Ownership and shared access ----------------------------------------------------- */

    private UUID ownerId;

    /** Owner's scoreboard name, cached at claim time; used for display and the team lookup. */
    private String ownerName = "";

    private int accessMode = ACCESS_OPEN;

    /** Whether the balance is backed by the owner's shared pool instead of this block's own points. */
    private boolean linked;

    /* ---- Throughput statistics (informational lifetime counters) ----------------------- */

    /** Resonance thousandths gained from recycling. */
    private long statRecycledMilli;
    /** Points spent on fabrication (whole points). */
    private long statSpent;
    /** Total items recycled. */
    private long statItemsRecycled;
    /** Total items fabricated. */
    private long statItemsFabricated;
    /** Per-item recycled counts, bounded by {@link #MAX_TRACKED_ITEMS}; purely informational. */
    private final Map<Item, Long> recycledByItem = new HashMap<>();
    /** Cache of the most-recycled items for sync; refreshed lazily from {@link #recycledByItem}. */
    private final Item[] topItems = new Item[TOP_COUNT];
    private final long[] topCounts = new long[TOP_COUNT];
    private boolean topDirty = true;

    /** Game time of the last transfer effect, for throttling ({@link #FX_COOLDOWN_TICKS}). */
    private long lastFxTick = -FX_COOLDOWN_TICKS;

    /** Exposed to the world as the machine's item automation. */
    private final WelteTroHandler itemHandler = new WelteTroHandler(this);

    /** Redstone lock state, re-read at most once per game tick. */
    private long lockCheckedAtTick = Long.MIN_VALUE;

    private boolean locked;

    /** Last emitted comparator level, so updates fire only on change. */
    private int lastComparatorSignal = -1;

    public WelteTroBlockEntity(BlockPos pos, BlockState state)
    {
        super(VRRegistries.VOID_RECYCLER_BE.get(), pos, state);
    }

    public WelteTroHandler getItemHandler()
    {
        return itemHandler;
    }

    /* ---- Resonance points balance ---------------------------------------------------------- */

    /**
     * The balance in whole points - the shared pool's, when linked, else this block's own
     * {@code points}. Every reader/writer of the balance goes through this, so linked
     * and unlinked behavior is one code path, not two.
     */
    public long getPoints()
    {
        LinkedPools pools = pools();
        // When linked, this block's own points field is ignored for reads; toggleLink zeroes it on
        // linking so no balance sits in both places.
        return pools != null ? pools.get(ownerId) : this.points;
    }

    /** Writes the balance to whichever backing store is active - the mirror of {@link #getPoints()}. */
    private void setBalance(long value)
    {
        LinkedPools pools = pools();
        if (pools != null)
        {
            pools.set(ownerId, value);
        }
        else
        {
            this.points = value;
        }
    }

    /**
     * The active shared pool, or {@code null} when this recycler is unlinked. Client-side and
     * unowned recyclers are always {@code null} and fall back to this block's own {@code points}
     * field.
     */
    private LinkedPools pools()
    {
        // The pool is only consulted with all three conditions true; a client or an unowned block
        // reads the local field even when the linked flag is set.
        return (this.linked && this.ownerId != null && this.level instanceof ServerLevel server)
            ? LinkedPools.of(server) : null;
    }

    /** Whether this recycler's balance is backed by the owner's shared pool. */
    public boolean isLinked()
    {
        return this.linked;
    }

    public int getFractionMilli()
    {
        return this.fractionMilli;
    }

    public Item getTarget()
    {
        return this.target;
    }

    /** Sets the fabrication target (air/null clears it). Accepts only fabricable items. */
    public void setTarget(Item newTarget)
    {
        if (newTarget == Items.AIR)
        {
            newTarget = null;
        }
        if (newTarget != null && !Economy.isFabricable(newTarget))
        {
            return;
        }
        if (this.target != newTarget)
        {
            this.target = newTarget;
            commitChanged();
        }
    }

    /** The per-item point price of the current target, or 0 with no target. */
    public long getTargetPrice()
    {
        return this.target == null ? 0L : Economy.fabricationPrice(this.target);
    }

    /**
     * Whether a redstone signal reaches the block from a neighbor. Evaluated at most once per
     * game tick; always false client-side.
     */
    public boolean isLocked()
    {
        Level lvl = this.level;

        if (lvl == null || lvl.isClientSide())
        {
            return false;
        }

        long now = lvl.getGameTime();

        if (now != this.lockCheckedAtTick)
        {
            this.lockCheckedAtTick = now;
            this.locked = lvl.hasNeighborSignal(this.worldPosition);
        }

        return this.locked;
    }

    /**
     * Applies a gain of {@code unitValue} x {@code amount} at the current efficiency, with the
     * fractional remainder carried only in {@link #fractionMilli}. Returns the resonance milli
     * actually credited. The balance itself goes through {@link #setBalance(long)} so this is the
     * one place a recycle gain touches state for both backing stores.
     */
    public long applyGain(long unitValue, int amount)
    {
        // Scales the raw value by count and by efficiency in thousandths, saturating instead of
        // wrapping. Example: unit value 3, 5 items, efficiency 1250 gives 3 x 5 x 1250 = 18750
        // milli, which is 18 whole points plus 750 carried.
        long gainMilli = Economy.satMul(Economy.satMul(unitValue, amount), efficiencyMilli());
        // Only the sub-point part of this gain is added to the carried remainder, so the sum stays
        // below 2000. Example: 750 + a carried 400 = 1150, which yields one more whole point and
        // leaves 150.
        long totalFraction = Economy.satAdd(gainMilli % 1000L, this.fractionMilli);
        long whole = Economy.satAdd(gainMilli / 1000L, totalFraction / 1000L);
        // The remainder is always kept in 0..999, the same range loadAdditional clamps to.
        this.fractionMilli = (int) (totalFraction % 1000L);
        // The whole points are added through setBalance, so a linked recycler credits the shared
        // pool while the remainder stays on this block.
        setBalance(Economy.satAdd(getPoints(), whole));

        // Returns the full scaled gain, not the whole points credited, so the statistics count
        // resonance in thousandths.
        return gainMilli;
    }

    /** Applies a spend of exactly {@code cost} whole points, clamped at zero. */
    public void applySpend(long cost)
    {
        // This is not a saturating subtraction; trySpend checks the balance first, so the clamp
        // only matters for direct callers.
        setBalance(Math.max(0L, getPoints() - cost));
    }

    /** Restores a previously captured balance and fractional remainder. */
    public void restoreState(long restoredPoints, int restoredFractionMilli)
    {
        // The balance goes to whichever store is active, but the remainder is always this block's
        // own, so a restore also writes the shared pool when linked.
        setBalance(restoredPoints);
        this.fractionMilli = restoredFractionMilli;
    }

    /**
     * Consumes {@code count} of {@code item}, crediting resonance. No-op for non-positive counts,
     * items without recycling value, or when efficiency is zero.
     */
    public void recycle(Item item, int count)
    {
        long unitValue = Economy.rawRecyclingValue(item);
        // Efficiency is checked here so a zero-gain recycle records no statistics, marks nothing
        // dirty and plays no effect.
        if (count <= 0 || unitValue <= 0L || efficiencyMilli() <= 0)
        {
            return;
        }
        long gainMilli = applyGain(unitValue, count);
        recordRecycled(item, count, gainMilli);
        commitChanged();
        playFx(false);
    }

    /**
     * Spends points on a fabrication of {@code count} of {@code item}; returns false (no-op) with
     * a negative cost or insufficient balance.
     */
    public boolean trySpend(long cost, Item item, int count)
    {
        // A negative cost would raise the balance through applySpend, so it is refused along with
        // unaffordable ones.
        if (cost < 0L || getPoints() < cost)
        {
            return false;
        }
        applySpend(cost);
        recordFabricated(item, count, cost);
        commitChanged();
        playFx(true);
        return true;
    }

    /** Marks the block entity dirty and refreshes the comparator output if the signal moved. */
    public void commitChanged()
    {
        setChanged();
        updateComparator();
    }

    /* ---- Upgrades --------------------------------------------------------------------------- */

    public int getUpgradeCount(int kind)
    {
        // Any kind other than UPGRADE_AMPLIFIER reads the throughput count.
        return kind == UPGRADE_AMPLIFIER ? this.amplifiers : this.throughputModules;
    }

    public void setUpgradeCount(int kind, int count)
    {
        // Counts are clamped to 0..4, the same range used on load and on placement.
        int clamped = Math.max(0, Math.min(VRRegistries.MAX_UPGRADES, count));

        if (getUpgradeCount(kind) == clamped)
        {
            return;
        }
        if (kind == UPGRADE_AMPLIFIER)
        {
            this.amplifiers = clamped;
        }
        else
        {
            this.throughputModules = clamped;
        }

        commitChanged();
    }

    /** Effective efficiency in thousandths, reflecting base efficiency and amplifiers. */
    public int efficiencyMilli()
    {
        return PointMath.effectiveEfficiencyMilli(VRConfig.efficiencyMilli(), VRConfig.amplifierBonusMilli(), this.amplifiers);
    }

    /** Effective per-call extraction cap, reflecting base throughput and throughput modules. */
    public int maxExtractPerCall()
    {
        // The last argument is passed as a fixed upper bound to the extraction cap calculation.
        return PointMath.effectiveExtractCap(VRConfig.maxExtractPerCall(), this.throughputModules, 65536);
    }

    /* ---- Ownership and shared access -------------------------------------------------- */

    public UUID getOwnerId()
    {
        return this.ownerId;
    }

    public String getOwnerName()
    {
        return this.ownerName;
    }

    public int getAccessMode()
    {
        return this.accessMode;
    }

    /** Sets the owner and caches their scoreboard name. */
    public void setOwner(Player player)
    {
        this.ownerId = player.getUUID();
        this.ownerName = player.getScoreboardName();
        setChanged();
    }

    public void clearOwner()
    {
        this.ownerId = null;
        this.ownerName = "";
        this.accessMode = ACCESS_OPEN;
        // A linked recycler needs an owner, so dropping the claim un-links it too.
        this.linked = false;
        setChanged();
    }

    /** Whether {@code player} may change this block's settings (owner, or unowned). Creative may. */
    public boolean canManage(Player player)
    {
        // Creative players may manage any block, and they count as managers in canAccess too.
        return this.ownerId == null || this.ownerId.equals(player.getUUID()) || player.isCreative();
    }

    /** Whether {@code player} may open the menu at all, per the access mode and team membership. */
    public boolean canAccess(Player player)
    {
        if (this.accessMode == ACCESS_OPEN || canManage(player))
        {
            return true;
        }
        if (this.accessMode == ACCESS_TEAM && this.level != null)
        {
            // The team is looked up by the cached owner name, so it follows the owner's current
            // team, not the one at claim time.
            var team = this.level.getScoreboard().getPlayersTeam(this.ownerName);

            // A viewer with no team never matches, because a null team here is rejected first.
            return team != null && team.equals(player.getTeam());
        }
        return false;
    }

    /**
     * Cycles Open -> Team -> Private -> Open. Only a player who may manage the block may change
     * it; an unowned block is claimed by that player first. Returns whether the mode changed.
     */
    public boolean cycleAccessMode(Player player)
    {
        if (!canManage(player))
        {
            return false;
        }
        if (this.ownerId == null)
        {
            setOwner(player);
        }
        // Modes wrap after ACCESS_PRIVATE (2) back to ACCESS_OPEN (0); the constants must stay 0,
        // 1, 2 for this arithmetic.
        this.accessMode = (this.accessMode + 1) % 3;
        setChanged();
        return true;
    }

    /* ---- Direct balance access ---------------------------------------------------------- */

    /** Adds {@code amount} whole points to the balance (clamped to the long range). */
    public void addPoints(long amount)
    {
        if (amount > 0L)
        {
            setBalance(Economy.satAdd(getPoints(), amount));
            commitChanged();
        }
    }

    /**
     * Removes up to {@code max} whole points, returning how many were actually taken. Never
     * throws; an empty balance yields 0.
     */
    public long takePoints(long max)
    {
        long balance = getPoints();
        // A negative max yields 0, so the balance is never raised through this method.
        long taken = Math.max(0L, Math.min(balance, max));

        if (taken > 0L)
        {
            setBalance(balance - taken);
            commitChanged();
        }

        return taken;
    }

    /* ---- Linked mode ------------------------------------------------------------------- */

    /**
     * Toggles linked mode. Enabling it folds {@code points} into the owner's shared
     * {@link LinkedPools} pool and zeroes this block's own buffer, so no points are stranded;
     * once linked its balance reads/writes the shared pool. Disabling just drops the flag (the
     * pooled points stay in the pool).
     *
     * <p>An unowned block is claimed by the player first. Returns false on the client side or when
     * the player may not manage the block.
     */
    public boolean toggleLink(Player player)
    {
        if (!canManage(player) || !(this.level instanceof ServerLevel server))
        {
            return false;
        }
        if (this.ownerId == null)
        {
            // Linking needs an owner id as the pool key, so an unowned block is claimed first.
            setOwner(player);
        }
        if (this.linked)
        {
            // The pool keeps its points on unlinking, and this block's own points stay at zero, so
            // an unlinked recycler starts empty.
            this.linked = false;
        }
        else
        {
            LinkedPools pools = LinkedPools.of(server);
            // The local balance is folded into the pool before the flag flips, because once linked
            // the local field is no longer read.
            pools.set(this.ownerId, Economy.satAdd(pools.get(this.ownerId), this.points));
            this.points = 0L;
            this.linked = true;
        }
        commitChanged();
        return true;
    }

    /* ---- Throughput statistics ------------------------------------------------------- */

    /** Counts a recycle of {@code count} items of {@code item} and its resonance gain. */
    public void recordRecycled(Item item, int count, long gainMilli)
    {
        if (count <= 0)
        {
            return;
        }
        this.statRecycledMilli = Economy.satAdd(this.statRecycledMilli, gainMilli);
        this.statItemsRecycled = Economy.satAdd(this.statItemsRecycled, count);

        // Eviction only happens when a new item would push the map past its cap; items already
        // tracked just accumulate.
        if (!this.recycledByItem.containsKey(item) && this.recycledByItem.size() >= MAX_TRACKED_ITEMS)
        {
            // Bound the breakdown map: evict the smallest tracked entry to admit the new item.
            Item smallest = null;
            // On equal counts the first one met in hash order is evicted, so which tied entry goes
            // is not fixed.
            long smallestCount = Long.MAX_VALUE;

            for (var entry : this.recycledByItem.entrySet())
            {
                if (entry.getValue() < smallestCount)
                {
                    smallestCount = entry.getValue();
                    smallest = entry.getKey();
                }
            }
            if (smallest != null)
            {
                this.recycledByItem.remove(smallest);
            }
        }
        // Counts saturate instead of overflowing, via Economy.satAdd as the merge function.
        this.recycledByItem.merge(item, (long) count, Economy::satAdd);
        // Marks the top-three cache stale; it is rebuilt lazily on the next menu read, not here.
        this.topDirty = true;
        setChanged();
    }

    /** Counts a fabrication. */
    public void recordFabricated(Item item, int count, long spent)
    {
        if (count <= 0)
        {
            return;
        }
        this.statItemsFabricated = Economy.satAdd(this.statItemsFabricated, count);
        this.statSpent = Economy.satAdd(this.statSpent, spent);
        setChanged();
    }

    /**
     * Counts a batched recycle request: the whole batch's resonance is credited on its first item,
     * all items are counted.
     */
    public void recordRecycled(Map<Item, Integer> items, long gainMilli)
    {
        boolean first = true;

        for (var entry : items.entrySet())
        {
            // Only the first entry carries the gain, so the lifetime milli total counts the batch
            // once; with an empty map nothing is recorded.
            recordRecycled(entry.getKey(), entry.getValue(), first ? gainMilli : 0L);
            first = false;
        }
    }

    public long statRecycledPoints()
    {
        // Thousandths are truncated toward zero for display.
        return this.statRecycledMilli / 1000L;
    }

    public long statSpentPoints()
    {
        return this.statSpent;
    }

    public long statItemsRecycled()
    {
        return this.statItemsRecycled;
    }

    public long statItemsFabricated()
    {
        return this.statItemsFabricated;
    }

    /** Recomputes the top-{@link #TOP_COUNT} cache after the breakdown map changed. */
    private void refreshTop()
    {
        if (!this.topDirty)
        {
            return;
        }
        this.topDirty = false;

        for (int i = 0; i < TOP_COUNT; i++)
        {
            this.topItems[i] = null;
            this.topCounts[i] = 0L;
        }
        for (var entry : this.recycledByItem.entrySet())
        {
            long count = entry.getValue();

            for (int i = 0; i < TOP_COUNT; i++)
            {
                // Strictly greater, so on equal counts the entry met first keeps the higher rank
                // and zero counts never enter the list.
                if (count > this.topCounts[i])
                {
                    // Shifts lower ranks down one slot, dropping the last, to make room at rank i.
                    for (int j = TOP_COUNT - 1; j > i; j--)
                    {
                        this.topItems[j] = this.topItems[j - 1];
                        this.topCounts[j] = this.topCounts[j - 1];
                    }
                    this.topItems[i] = entry.getKey();
                    this.topCounts[i] = count;
                    break;
                }
            }
        }
    }

    /** Registry id + 1 of the rank-th most-recycled item, or 0 if there is none. */
    private int topId(int rank)
    {
        refreshTop();

        // Zero means "no item", so real registry ids are shifted up by one.
        return this.topItems[rank] == null ? 0 : BuiltInRegistries.ITEM.getId(this.topItems[rank]) + 1;
    }

    private int topCount(int rank)
    {
        refreshTop();

        // Counts above the int range are sent as Integer.MAX_VALUE, since a menu data slot holds
        // an int.
        return (int) Math.min(Integer.MAX_VALUE, this.topCounts[rank]);
    }

    private String encodeTop()
    {
        StringBuilder sb = new StringBuilder();

        for (var entry : this.recycledByItem.entrySet())
        {
            if (sb.length() > 0)
            {
                sb.append(';');
            }
            // Saved as "namespace:path=count" entries joined by ';'.
            sb.append(BuiltInRegistries.ITEM.getKey(entry.getKey())).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    private void decodeTop(String text)
    {
        this.recycledByItem.clear();
        this.topDirty = true;

        if (text.isEmpty())
        {
            return;
        }
        // Entries are "id=count"; the count follows the last '='.
        for (String part : text.split(";"))
        {
            // The last '=' is used, so the count is always the final field of the entry.
            int eq = part.lastIndexOf('=');

            // Entries without a name before the '=' are skipped, and loading stops adding once the
            // cap is reached, matching the live map's bound.
            if (eq <= 0 || this.recycledByItem.size() >= MAX_TRACKED_ITEMS)
            {
                continue;
            }

            var id = Identifier.tryParse(part.substring(0, eq));

            if (id != null)
            {
                var item = BuiltInRegistries.ITEM.getValue(id);

                if (item != null && item != Items.AIR)
                {
                    try
                    {
                        long count = Long.parseLong(part.substring(eq + 1));

                        if (count > 0L)
                        {
                            this.recycledByItem.put(item, count);
                        }
                    }
                    catch (NumberFormatException ignored)
                    {
                        // Corrupt entry; skip rather than failing the whole load.
                    }
                }
            }
        }
    }

    /* ---- Transfer effects -------------------------------------------------------------------- */

    /**
     * Plays a recycle ({@code fabricate == false}) or fabrication effect, throttled per machine to
     * at most one every {@link #FX_COOLDOWN_TICKS} ticks.
     */
    public void playFx(boolean fabricate)
    {
        if (!(this.level instanceof ServerLevel server) || !VRConfig.effects())
        {
            return;
        }

        long now = server.getGameTime();

        // lastFxTick starts at minus the cooldown, so the first effect at game time 0 already
        // passes.
        if (now - this.lastFxTick < FX_COOLDOWN_TICKS)
        {
            return;
        }
        this.lastFxTick = now;

        float pitch = 0.9F + server.getRandom().nextFloat() * 0.2F;
        double x = this.worldPosition.getX() + 0.5D;
        double y = this.worldPosition.getY() + 1.05D;
        double z = this.worldPosition.getZ() + 0.5D;

        if (fabricate)
        {
            server.playSound(null, this.worldPosition, VRRegistries.FABRICATE_SOUND.get(), SoundSource.BLOCKS, 0.6F, pitch);
            server.sendParticles(ParticleTypes.END_ROD, x, y, z, 5, 0.18D, 0.05D, 0.18D, 0.03D);
        }
        else
        {
            server.playSound(null, this.worldPosition, VRRegistries.RECYCLE_SOUND.get(), SoundSource.BLOCKS, 0.5F, pitch);
            server.sendParticles(ParticleTypes.PORTAL, x, y - 0.3D, z, 12, 0.25D, 0.25D, 0.25D, 0.5D);
        }
    }

    /* ---- Comparator ------------------------------------------------------------------------ */

    /**
     * Comparator output: how many target items the balance could buy (clamped to 15)
     * when a target is set, else a coarse fill level from the balance's decimal magnitude.
     */
    public int computeComparatorSignal()
    {
        long balance = getPoints();

        // An empty balance always reads 0, even with a target set.
        if (balance <= 0L)
        {
            return 0;
        }

        long price = getTargetPrice();

        if (price > 0L)
        {
            // Example: balance 100 and price 30 gives 3; any affordable count of 15 or more reads
            // 15.
            return (int) Math.min(15L, balance / price);
        }

        int digits = 0;

        // Example: a balance of 12345 has 5 digits and reads 5; balances of 15 digits or more all
        // read 15.
        for (long p = balance; p > 0 && digits < 15; p /= 10, digits++)
        {
            // counting decimal digits, capped at 15 for the signal range
        }

        return digits;
    }

    /** Notifies neighbors of a comparator change only when the computed level actually moves. */
    private void updateComparator()
    {
        Level lvl = this.level;

        if (lvl == null || lvl.isClientSide())
        {
            return;
        }

        int signal = computeComparatorSignal();

        // lastComparatorSignal starts at -1, so the first computed signal always notifies
        // neighbors.
        if (signal != this.lastComparatorSignal)
        {
            this.lastComparatorSignal = signal;
            lvl.updateNeighbourForOutputSignal(this.worldPosition, getBlockState().getBlock());
        }
    }

    /* ---- Persistence ---------------------------------------------------------------------- */

    @Override
    protected void saveAdditional(ValueOutput output)
    {
        super.saveAdditional(output);
        // Only this block's own points are saved; a linked block's balance lives in the shared
        // pool, so this field is zero then.
        output.putLong(KEY_POINTS, this.points);

        // Default-valued fields are left out; loadAdditional reads each with the same default.
        if (this.fractionMilli != 0)
        {
            output.putInt(KEY_FRACTION, this.fractionMilli);
        }
        if (this.target != null)
        {
            output.putString(KEY_TARGET, BuiltInRegistries.ITEM.getKey(this.target).toString());
        }
        if (this.amplifiers > 0)
        {
            output.putInt(KEY_AMPLIFIERS, this.amplifiers);
        }
        if (this.throughputModules > 0)
        {
            output.putInt(KEY_THROUGHPUT, this.throughputModules);
        }
        if (this.ownerId != null)
        {
            output.putString(KEY_OWNER, this.ownerId.toString());
            output.putString(KEY_OWNER_NAME, this.ownerName);
        }
        if (this.accessMode != ACCESS_OPEN)
        {
            output.putInt(KEY_ACCESS, this.accessMode);
        }
        if (this.linked)
        {
            output.putInt(KEY_LINKED, 1);
        }
        if (this.statRecycledMilli > 0L)
        {
            output.putLong(KEY_STAT_RECYCLED, this.statRecycledMilli);
        }
        if (this.statSpent > 0L)
        {
            output.putLong(KEY_STAT_SPENT, this.statSpent);
        }
        if (this.statItemsRecycled > 0L)
        {
            output.putLong(KEY_STAT_ITEMS_IN, this.statItemsRecycled);
        }
        if (this.statItemsFabricated > 0L)
        {
            output.putLong(KEY_STAT_ITEMS_OUT, this.statItemsFabricated);
        }
        if (!this.recycledByItem.isEmpty())
        {
            output.putString(KEY_STAT_TOP, encodeTop());
        }
    }

    @Override
    protected void loadAdditional(ValueInput input)
    {
        super.loadAdditional(input);
        // Each value is clamped to the range the setters keep, so hand-edited or corrupt data
        // cannot push a field out of range.
        this.points = Math.max(0L, input.getLongOr(KEY_POINTS, 0L));
        this.fractionMilli = Math.max(0, Math.min(999, input.getIntOr(KEY_FRACTION, 0)));
        this.amplifiers = Math.max(0, Math.min(VRRegistries.MAX_UPGRADES, input.getIntOr(KEY_AMPLIFIERS, 0)));
        this.throughputModules = Math.max(0, Math.min(VRRegistries.MAX_UPGRADES, input.getIntOr(KEY_THROUGHPUT, 0)));
        this.accessMode = Math.max(0, Math.min(ACCESS_PRIVATE, input.getIntOr(KEY_ACCESS, ACCESS_OPEN)));
        this.ownerName = input.getStringOr(KEY_OWNER_NAME, "");
        this.linked = input.getIntOr(KEY_LINKED, 0) != 0;
        this.statRecycledMilli = Math.max(0L, input.getLongOr(KEY_STAT_RECYCLED, 0L));
        this.statSpent = Math.max(0L, input.getLongOr(KEY_STAT_SPENT, 0L));
        this.statItemsRecycled = Math.max(0L, input.getLongOr(KEY_STAT_ITEMS_IN, 0L));
        this.statItemsFabricated = Math.max(0L, input.getLongOr(KEY_STAT_ITEMS_OUT, 0L));
        // Decoding clears the breakdown map first, so a reload never merges with stale entries.
        decodeTop(input.getStringOr(KEY_STAT_TOP, ""));

        // Reset first so a missing or malformed owner leaves the block unowned instead of keeping
        // the previous value.
        this.ownerId = null;
        String ownerText = input.getStringOr(KEY_OWNER, "");

        if (!ownerText.isEmpty())
        {
            try
            {
                this.ownerId = UUID.fromString(ownerText);
            }
            catch (IllegalArgumentException malformed)
            {
                // Corrupt owner id; treat the block as unowned rather than failing the load.
            }
        }

        this.target = null;
        String id = input.getStringOr(KEY_TARGET, "");

        if (!id.isEmpty())
        {
            var parsed = Identifier.tryParse(id);

            if (parsed != null)
            {
                var item = BuiltInRegistries.ITEM.getValue(parsed);

                // A target from the registry is taken as is here, without the fabricable check
                // that setTarget applies.
                if (item != Items.AIR)
                {
                    this.target = item;
                }
            }
        }
    }

    /** Carries this block's own point balance and upgrades over to the dropped block item. */
    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components)
    {
        super.collectImplicitComponents(components);

        // Only the local points travel with the item; a linked block's pooled balance stays in the
        // pool.
        if (this.points > 0L)
        {
            components.set(VRRegistries.STORED_POINTS.get(), this.points);
        }
        if (this.amplifiers > 0)
        {
            components.set(VRRegistries.STORED_AMPLIFIERS.get(), this.amplifiers);
        }
        if (this.throughputModules > 0)
        {
            components.set(VRRegistries.STORED_THROUGHPUT.get(), this.throughputModules);
        }
    }

    /** Restore a tagged item's balance and upgrades when it is placed. */
    @Override
    protected void applyImplicitComponents(DataComponentGetter components)
    {
        super.applyImplicitComponents(components);

        Long stored = components.get(VRRegistries.STORED_POINTS.get());

        if (stored != null)
        {
            // A placed item's points go to the local field, not through setBalance, so they are
            // never written into a shared pool here.
            this.points = Math.max(0L, stored);
        }

        Integer amps = components.get(VRRegistries.STORED_AMPLIFIERS.get());

        if (amps != null)
        {
            this.amplifiers = Math.max(0, Math.min(VRRegistries.MAX_UPGRADES, amps));
        }

        Integer thr = components.get(VRRegistries.STORED_THROUGHPUT.get());

        if (thr != null)
        {
            this.throughputModules = Math.max(0, Math.min(VRRegistries.MAX_UPGRADES, thr));
        }
    }

    @Override
    public Component getDisplayName()
    {
        return Component.translatable("container.void_recycler.void_recycler");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player)
    {
        return new WelteTroMenu(containerId, inventory, this);
    }

    /** Point register (lo/hi - the balance exceeds 32 bits), target, upgrades, control state and statistics for the menu. */
    public ContainerData createMenuData(Player viewer)
    {
        return new ContainerData()
        {
            // Order: points(2), target(1), targetPrice(2), upgrades(2), efficiency, access, manage, linked, stats(14), locked.
            @Override
            public int get(int index)
            {
                return switch (index)
                {
                    // The 64-bit values are split into low and high 32-bit halves, and the screen
                    // must join them in this order.
                    case 0 ->
                        (int) getPoints();
                    case 1 ->
                        (int) (getPoints() >>> 32);
                    // Unlike the top-item slots, no target is sent as -1 here and the id is not
                    // shifted.
                    case 2 ->
                        target == null ? -1 : BuiltInRegistries.ITEM.getId(target);
                    case 3 ->
                        (int) getTargetPrice();
                    case 4 ->
                        (int) (getTargetPrice() >>> 32);
                    case 5 ->
                        amplifiers;
                    case 6 ->
                        throughputModules;
                    case 7 ->
                        efficiencyMilli();
                    case 8 ->
                        accessMode;
                    case 9 ->
                        canManage(viewer) ? 1 : 0;
                    case 10 ->
                        linked ? 1 : 0;
                    case 11 ->
                        (int) statRecycledPoints();
                    case 12 ->
                        (int) (statRecycledPoints() >>> 32);
                    case 13 ->
                        (int) statSpentPoints();
                    case 14 ->
                        (int) (statSpentPoints() >>> 32);
                    case 15 ->
                        (int) statItemsRecycled;
                    case 16 ->
                        (int) (statItemsRecycled >>> 32);
                    case 17 ->
                        (int) statItemsFabricated;
                    case 18 ->
                        (int) (statItemsFabricated >>> 32);
                    // Slots 19 to 21 hold the top item ids and 22 to 24 their counts, in rank
                    // order.
                    case 19, 20, 21 ->
                        topId(index - 19);
                    case 22, 23, 24 ->
                        topCount(index - 22);
                    case 25 ->
                        isLocked() ? 1 : 0;
                    default ->
                        0;
                };
            }

            @Override
            public void set(int index, int value)
            {
                // Only the two upgrade slots are writable through the menu, and setUpgradeCount
                // clamps whatever value arrives.
                if (index == 5)
                {
                    setUpgradeCount(UPGRADE_AMPLIFIER, value);
                }
                else if (index == 6)
                {
                    setUpgradeCount(UPGRADE_THROUGHPUT, value);
                }
            }

            @Override
            public int getCount()
            {
                // Must match the slot layout above: 26 slots, indices 0 to 25.
                return WelteTroMenu.DATA_COUNT;
            }
        };
    }
}
