package dev.weltetro.economy;

import dev.weltetro.WelteTro;
import dev.weltetro.config.VRConfig;
import dev.weltetro.registry.VRRegistries;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Single source of truth for item <-> point conversion.
 */
public final class Economy {

    /**
     * Items that must never be recycled or voided, whatever the data maps say.
     */
    public static final TagKey<Item> NEVER_RECYCLE =
            TagKey.create(Registries.ITEM, WelteTro.id("never_recycle"));

    /**
     * Items that can never be fabricated even if they carry a price.
     */
    public static final TagKey<Item> NEVER_FABRICATE =
            TagKey.create(Registries.ITEM, WelteTro.id("never_fabricate"));

    private Economy() {
    }

    /** Tag-based blocking only; the block's own kit items are handled by {@link #isProtected}. */
    public static boolean isRecyclingBlocked(Item item) {
        return item.builtInRegistryHolder().is(NEVER_RECYCLE);
    }

    public static boolean isFabricationBlocked(Item item) {
        return item.builtInRegistryHolder().is(NEVER_FABRICATE);
    }

    // ── Recycling value ───────────────────────────────────────────

    public static boolean isRecyclingKnown(Item item) {
        // Known means a data map entry exists and the item is not tagged never_recycle, so a zero
        // or negative entry still counts as known.
        return item.builtInRegistryHolder().getData(VRDataMaps.RECYCLING_VALUES) != null && !isRecyclingBlocked(item);
    }

    /** Raw value the item is worth before efficiency. 0 when unknown or blocked. */
    public static long rawRecyclingValue(Item item) {
        RecyclingValue v = item.builtInRegistryHolder().getData(VRDataMaps.RECYCLING_VALUES);
        // Negative data map values read as 0, so recycling can never take points away.
        return v == null || isRecyclingBlocked(item) ? 0L : Math.max(0L, v.points());
    }

    // ── Fabrication price ─────────────────────────────────────────

    public static long fabricationPrice(Item item) {
        FabricationPrice p = item.builtInRegistryHolder().getData(VRDataMaps.FABRICATION_PRICES);
        // A price of 0 or below, a missing entry, or the never_fabricate tag all give 0, which
        // isFabricable treats as not fabricable.
        return p == null || isFabricationBlocked(item) ? 0L : Math.max(0L, p.cost());
    }

    public static boolean isFabricable(Item item) {
        return fabricationPrice(item) > 0L;
    }

    // ── Void semantics ────────────────────────────────────────────

    /** Whether the recycler may accept and destroy this item. */
    public static boolean canVoid(Item item) {
        if (isRecyclingBlocked(item)) {
            return false; // blocked items cannot be dropped into the recycler at all
        }
        // Items with a known value are always accepted. The blanket "void anything else" fallback
        // never applies to the block's own kit items.
        return isRecyclingKnown(item) || (VRConfig.voidUnknownItems() && !isProtected(item));
    }

    /** The block's own kit items + its own item — never eligible for the "void unknown items" fallback, only via an explicit recycling value. */
    public static boolean isProtected(Item item) {
        // Compares item identity against the registered kit items, so the registries must already
        // be populated when this is called.
        return item == VRRegistries.CAPSULE_ITEM.get()
                || item == VRRegistries.AMPLIFIER_ITEM.get()
                || item == VRRegistries.THROUGHPUT_ITEM.get()
                || item == VRRegistries.VOID_RECYCLER_ITEM.get();
    }

    // ── Fixed-point helpers ───────────────────────────────────────

    public static long satAdd(long a, long b) {
        return PointMath.satAdd(a, b);
    }

    public static long satMul(long a, long b) {
        return PointMath.satMul(a, b);
    }

    public static String formatPoints(long points) {
        return PointMath.formatPoints(points);
    }

    public static String formatMilli(long milli) {
        return PointMath.formatMilli(milli);
    }

}
