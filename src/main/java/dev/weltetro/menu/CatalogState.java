package dev.weltetro.menu;

import dev.weltetro.economy.Economy;
import dev.weltetro.economy.FabricationPrice;
import dev.weltetro.economy.VRDataMaps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * State of the fabrication catalog browser: the paged, sorted and optionally affordability-filtered list of
 * items taken from the {@link VRDataMaps#FABRICATION_PRICES fabrication price} data map.
 */
public final class CatalogState {

    /** Panel grid dimensions (6 columns x 7 rows = 42 slots). */
    public static final int COLS = 6;
    public static final int ROWS = 7;
    public static final int PER_PAGE = COLS * ROWS;

    /** Sort order the buyer picked. NAME is the default. */
    public enum Sort { NAME, PRICE_ASC, PRICE_DESC;

        public Sort next() { return values()[(ordinal() + 1) % values().length]; }
    }

    private boolean open;
    private Sort sort = Sort.NAME;
    private boolean affordableOnly;
    private int page;

    /**
     * Long.MIN_VALUE makes the first onPointsChanged call differ from any earlier rebuild; rebuild
     * overwrites it.
     */
    private long rebuiltForPoints = Long.MIN_VALUE;
    private List<Item> items = List.of();

    public boolean isOpen() {
        return this.open;
    }

    public Sort sort() {
        return this.sort;
    }

    public boolean affordableOnly() {
        return this.affordableOnly;
    }

    public int page() {
        return this.page;
    }

    public int pageCount() {
        // Ceiling division with at least one page, so an empty catalog still has page 0. Example:
        // 43 items give (43 + 41) / 42 = 2 pages.
        return Math.max(1, (this.items.size() + PER_PAGE - 1) / PER_PAGE);
    }

    public int size() {
        return this.items.size();
    }

    /**
     * Opens or closes the catalog browser. Opening rebuilds the list against the given points, keeping the
     * current page, sort order and affordable filter.
     */
    public void setOpen(boolean open, long points) {
        this.open = open;
        if (open) rebuild(points);
    }

    public void cycleSort(long points) {
        this.sort = this.sort.next();
        // Goes back to the first page because the new order moves items across pages.
        this.page = 0;
        rebuild(points);
    }

    public void toggleAffordableOnly(long points) {
        this.affordableOnly = !this.affordableOnly;
        this.page = 0;
        rebuild(points);
    }

    /** Wraps around at both ends. */
    public void changePage(int delta) {
        // floorMod keeps the result in 0..pageCount-1 for negative deltas too. Example: page 0
        // with delta -1 over 3 pages gives page 2.
        this.page = Math.floorMod(this.page + delta, pageCount());
    }

    /** The item shown at {@code gridIndex} of the current page, or {@code null} when closed or for an empty tail slot. */
    public Item itemAt(int gridIndex) {
        if (!this.open) return null;
        int i = this.page * PER_PAGE + gridIndex;
        return i >= 0 && i < this.items.size() ? this.items.get(i) : null;
    }

    /** Rebuilds when the affordable filter is active and the points differ from those of the last rebuild. */
    public void onPointsChanged(long points) {
        // Without the affordable filter the list does not depend on points, so a change in points
        // never triggers a rebuild.
        if (this.open && this.affordableOnly && points != this.rebuiltForPoints) rebuild(points);
    }

    /**
     * Recomputes {@link #items} from the data map, applying the affordable filter and sort order, then
     * clamps the page (a filter change can shrink the catalog below the page it was on).
     */
    public void rebuild(long points) {
        this.rebuiltForPoints = points;

        Map<ResourceKey<Item>, FabricationPrice> prices = BuiltInRegistries.ITEM.getDataMap(VRDataMaps.FABRICATION_PRICES);
        List<Item> list = new ArrayList<>(prices.size());
        Map<Item, String> names = new HashMap<>();
        for (Map.Entry<ResourceKey<Item>, FabricationPrice> entry : prices.entrySet()) {
            Identifier id = entry.getKey().identifier();
            Item item = BuiltInRegistries.ITEM.getValue(id);
            if (item == null || item == Items.AIR) continue;

            long cost = Economy.fabricationPrice(item);
            // Items with a zero or negative fabrication price are left out of the catalog even
            // when the data map has an entry for them.
            if (cost <= 0) continue;
            if (this.affordableOnly && cost > points) continue;

            list.add(item);
            if (this.sort == Sort.NAME) names.put(item, new ItemStack(item).getHoverName().getString());
        }

        switch (this.sort) {
            // Names are only collected when sorting by NAME, so this lookup relies on the sort
            // having been NAME while the list was built.
            case NAME -> list.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(names.get(a), names.get(b)));
            case PRICE_ASC -> list.sort((a, b) -> Long.compare(Economy.fabricationPrice(a), Economy.fabricationPrice(b)));
            case PRICE_DESC -> list.sort((a, b) -> Long.compare(Economy.fabricationPrice(b), Economy.fabricationPrice(a)));
        }
        this.items = list;
        // Runs after the list is replaced, so the clamp uses the new page count; pageCount is at
        // least 1, so page never drops below 0. Example: 50 items on page 1, filter leaves 30, one
        // page, page becomes 0.
        this.page = Math.min(this.page, pageCount() - 1);
    }
}
