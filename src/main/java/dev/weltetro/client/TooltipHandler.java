/*
 * Adds Void Recycler lines to an item's tooltip as the tooltip event fires for each stack. Economy
 * lines, for the recycling payout and the fabrication price, appear only when the client config
 * enables them and the item has a known value or positive price. After those, at most one
 * description line for an upgrade or capsule item is added. Last come one line for each stored
 * amplifier, throughput or point count found on the stack as a positive value.
 */
package dev.weltetro.client;

import dev.weltetro.config.VRClientConfig;
import dev.weltetro.config.VRConfig;
import dev.weltetro.economy.Economy;
import dev.weltetro.registry.VRRegistries;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Appends Void Recycler information to item tooltips: what the block pays for an item
 * and what it costs to fabricate.
 */
public final class TooltipHandler {

    /**
     * Both colours are 24-bit RGB values passed to the tooltip style.
     */
    private static final int CYAN = 0x00FFFF;
    private static final int ORANGE = 0xFF9F1C;

    private TooltipHandler() {
    }

    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Empty stacks get nothing added.
        if (stack.isEmpty()) {
            return;
        }
        Item item = stack.getItem();
        List<Component> tooltip = event.getToolTip();
        // Read once, so both economy lines follow the same setting for this event.
        boolean economy = VRClientConfig.showEconomyTooltips();

        if (economy && Economy.isRecyclingKnown(item)) {
            // The raw value multiplied by the efficiency in milli gives a payout in milli points,
            // formatted with three implied decimals.
            long effectiveMilli = Economy.satMul(Economy.rawRecyclingValue(item), VRConfig.efficiencyMilli());
            tooltip.add(Component
                    .translatable("tooltip.void_recycler.recycles", Economy.formatMilli(effectiveMilli))
                    .withStyle(style -> style.withColor(CYAN)));
        }
        // With economy lines off the price stays 0, so the lookup is skipped and the check below
        // fails.
        long price = economy ? Economy.fabricationPrice(item) : 0L;
        if (economy && price > 0L) {
            tooltip.add(Component
                    .translatable("tooltip.void_recycler.fabricates", Economy.formatPoints(price))
                    .withStyle(style -> style.withColor(ORANGE)));
        }
        // The else-if chain means one stack gets at most one of these three upgrade or capsule
        // lines.
        if (stack.is(VRRegistries.AMPLIFIER_ITEM.get())) {
            // The bonus is a milli fraction, so ×100 turns it into a percentage still in milli
            // units. For example, 250 becomes 25000, which formats as 25%. MAX_UPGRADES is the slot
            // count given to the translation.
            tooltip.add(Component
                    .translatable("tooltip.void_recycler.amplifier",
                            Economy.formatMilli(VRConfig.amplifierBonusMilli() * 100L), VRRegistries.MAX_UPGRADES)
                    .withStyle(style -> style.withColor(CYAN)));
        } else if (stack.is(VRRegistries.THROUGHPUT_ITEM.get())) {
            tooltip.add(Component.translatable("tooltip.void_recycler.throughput", VRRegistries.MAX_UPGRADES)
                    .withStyle(style -> style.withColor(CYAN)));
        } else if (stack.is(VRRegistries.CAPSULE_ITEM.get())) {
            tooltip.add(Component.translatable("tooltip.void_recycler.capsule")
                    .withStyle(style -> style.withColor(0x7A7A88)));
        }
        // Stacks without this data component return null, so both null and zero mean no line.
        Integer amps = stack.get(VRRegistries.STORED_AMPLIFIERS.get());
        if (amps != null && amps > 0) {
            tooltip.add(Component.translatable("tooltip.void_recycler.stored_amplifiers", amps)
                    .withStyle(style -> style.withColor(CYAN)));
        }
        Integer thr = stack.get(VRRegistries.STORED_THROUGHPUT.get());
        if (thr != null && thr > 0) {
            tooltip.add(Component.translatable("tooltip.void_recycler.stored_throughput", thr)
                    .withStyle(style -> style.withColor(CYAN)));
        }
        // This check runs on its own, so a stack can show stored points alongside stored upgrades.
        Long stored = stack.get(VRRegistries.STORED_POINTS.get());
        if (stored != null && stored > 0L) {
            tooltip.add(Component
                    .translatable("tooltip.void_recycler.stored", Economy.formatPoints(stored))
                    .withStyle(style -> style.withColor(CYAN)));
        }
    }
}
