/*
 * Registers the /weltetro command tree and carries out each branch. points and owner find a
 * recycler block entity at a loaded position and read or change its balance or owner. generate
 * starts from every item with a known recycling value and derives prices through crafting recipes.
 * It writes two data-map JSON files under the world folder. validate checks the loaded data maps
 * against the configured efficiency and reports errors and warnings in capped lists. Each branch
 * returns a count, or 0 on failure, as its command result.
 */
package dev.weltetro.command;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.weltetro.WelteTro;
import dev.weltetro.block.WelteTroBlockEntity;
import dev.weltetro.config.VRConfig;
import dev.weltetro.economy.Economy;
import dev.weltetro.economy.FabricationPrice;
import dev.weltetro.economy.PointMath;
import dev.weltetro.economy.PriceGenerator;
import dev.weltetro.economy.RecipePricing;
import dev.weltetro.economy.RecyclingValue;
import dev.weltetro.economy.VRDataMaps;
import dev.weltetro.registry.VRRegistries;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * {@code /weltetro} admin commands: inspect and manipulate points, clear ownership,
 * validate the datapacks, and generate price skeletons from crafting recipes.
 * Everything is gated by permission level 2 (server operators).
 */
public final class VRCommands {

    /**
     * Cap per label in report, so a large datapack does not flood chat.
     */
    private static final int MAX_LISTED = 12;
    /**
     * Used when generate is run without a markup argument.
     */
    private static final double DEFAULT_MARKUP = 2.0;

    private VRCommands() {
    }

    /**
     * The permission check sits on the root literal, so it covers every branch. markup is limited
     * to 0.1 through 1000, and point amounts must not be negative.
     */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("weltetro")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))

                .then(Commands.literal("validate")
                        .executes(VRCommands::validate))

                .then(Commands.literal("generate")
                        .executes(ctx -> generate(ctx, DEFAULT_MARKUP))
                        .then(Commands.argument("markup", DoubleArgumentType.doubleArg(0.1D, 1000D))
                                .executes(ctx -> generate(ctx, DoubleArgumentType.getDouble(ctx, "markup")))))

                .then(Commands.literal("points")
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .then(Commands.literal("get")
                                        .executes(ctx -> points(ctx, Mode.GET, 0L)))
                                .then(Commands.literal("set")
                                        .then(Commands.argument("amount", LongArgumentType.longArg(0))
                                                .executes(ctx -> points(ctx, Mode.SET,
                                                        LongArgumentType.getLong(ctx, "amount")))))
                                .then(Commands.literal("add")
                                        .then(Commands.argument("amount", LongArgumentType.longArg(0))
                                                .executes(ctx -> points(ctx, Mode.ADD,
                                                        LongArgumentType.getLong(ctx, "amount")))))))

                .then(Commands.literal("owner")
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .then(Commands.literal("clear")
                                        .executes(VRCommands::clearOwner)))));
    }

    private enum Mode { GET, SET, ADD }

    /**
     * Fails with a command error if the position is not loaded, and returns null when the block
     * entity there is not a recycler.
     */
    private static WelteTroBlockEntity recyclerAt(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");
        return ctx.getSource().getLevel().getBlockEntity(pos) instanceof WelteTroBlockEntity be ? be : null;
    }

    /**
     * One handler serves get, set and add. For GET, amount is ignored and it only reports the
     * balance.
     */
    private static int points(CommandContext<CommandSourceStack> ctx, Mode mode, long amount) throws CommandSyntaxException {
        WelteTroBlockEntity be = recyclerAt(ctx);
        if (be == null) {
            ctx.getSource().sendFailure(Component.literal("There is no Void Recycler at that position."));
            return 0;
        }
        switch (mode) {
            case SET -> {
                // SET is done as a take of Long.MAX_VALUE followed by an add of the new amount,
                // rather than a direct assignment.
                be.takePoints(Long.MAX_VALUE);
                be.addPoints(amount);
            }
            case ADD -> be.addPoints(amount);
            case GET -> { }
        }
        long now = be.getPoints();
        ctx.getSource().sendSuccess(
                () -> Component.literal("Balance: " + PointMath.formatPoints(now) + " Resonance Points")
                        .withStyle(ChatFormatting.AQUA),
                false);
        // Command results are int, so a balance of 5000000000 returns 2147483647.
        return (int) Math.min(Integer.MAX_VALUE, now);
    }

    private static int clearOwner(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        WelteTroBlockEntity be = recyclerAt(ctx);
        if (be == null) {
            ctx.getSource().sendFailure(Component.literal("There is no Void Recycler at that position."));
            return 0;
        }
        // The success text below tells the operator that the next player to open the block claims
        // it.
        be.clearOwner();
        ctx.getSource().sendSuccess(
                () -> Component.literal("Owner cleared: the next player to open the block claims it.")
                        .withStyle(ChatFormatting.GREEN),
                false);
        return 1;
    }

    /**
     * Returns 0 when there are no seed values or the files cannot be written. Otherwise it returns
     * the number of recycling plus fabrication entries written.
     */
    private static int generate(CommandContext<CommandSourceStack> ctx, double markup) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.getLevel();

        Map<String, Long> known = new HashMap<>();
        // Seeds are the raw recycling values keyed by item id string, the form
        // PriceGenerator.derive takes.
        for (Item item : BuiltInRegistries.ITEM) {
            if (item != Items.AIR && Economy.isRecyclingKnown(item)) {
                known.put(BuiltInRegistries.ITEM.getKey(item).toString(), Economy.rawRecyclingValue(item));
            }
        }
        if (known.isEmpty()) {
            source.sendFailure(Component.literal("No recycling values are defined yet: nothing to derive prices from."));
            return 0;
        }
        Map<String, Long> derived = PriceGenerator.derive(known, RecipePricing.scanCrafting(level), 64);

        // Keep only what may be priced; existing fabrication prices are left alone.
        Map<String, Long> recycling = new TreeMap<>();
        // TreeMaps keep the written JSON sorted by item id.
        Map<String, Long> fabrication = new TreeMap<>();
        for (Map.Entry<String, Long> entry : derived.entrySet()) {
            Identifier id = Identifier.tryParse(entry.getKey());
            // Ids that fail to parse, or that resolve to null or air, are skipped.
            Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
            if (item == null || item == Items.AIR || Economy.isProtected(item)) {
                continue;
            }
            // Blocking recycling and blocking fabrication are checked apart, so an item can land
            // in one file and not the other.
            if (!Economy.isRecyclingBlocked(item)) {
                recycling.put(entry.getKey(), entry.getValue());
            }
            boolean hasPrice = item.builtInRegistryHolder().getData(VRDataMaps.FABRICATION_PRICES) != null;
            if (!hasPrice && !Economy.isFabricationBlocked(item)) {
                fabrication.put(entry.getKey(), PriceGenerator.markup(entry.getValue(), markup));
            }
        }

        // Target is <world>/void_recycler_generated/data/<modid>/data_maps/item, laid out so the
        // data folder can be copied into a pack.
        Path dir = source.getServer().getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize()
                .resolve("void_recycler_generated").resolve("data")
                .resolve(WelteTro.MODID).resolve("data_maps").resolve("item");
        try {
            Files.createDirectories(dir);
            // If the second write fails, the first file is already on disk, but the command still
            // reports failure and returns 0.
            Files.writeString(dir.resolve("recycling_values.json"),
                    PriceGenerator.toDataMapJson(recycling, "points"), StandardCharsets.UTF_8);
            Files.writeString(dir.resolve("fabrication_prices.json"),
                    PriceGenerator.toDataMapJson(fabrication, "cost"), StandardCharsets.UTF_8);
        } catch (IOException failure) {
            source.sendFailure(Component.literal("Could not write the files: " + failure.getMessage()));
            return 0;
        }

        // Efficiency with every upgrade slot holding an amplifier, the highest payout ratio a
        // block can reach.
        long maxEfficiencyMilli = PointMath.effectiveEfficiencyMilli(VRConfig.efficiencyMilli(),
                VRConfig.amplifierBonusMilli(), VRRegistries.MAX_UPGRADES);
        source.sendSuccess(() -> Component.literal("Generated " + recycling.size() + " recycling values and "
                        + fabrication.size() + " fabrication prices (markup x" + markup + ", from "
                        + known.size() + " seed values).")
                .withStyle(ChatFormatting.AQUA), false);
        source.sendSuccess(() -> Component.literal("Written to " + dir).withStyle(ChatFormatting.GREEN), false);
        source.sendSuccess(() -> Component.literal(
                "Copy the 'data' folder into a data pack (or your modpack's pack), /reload, then run /weltetro validate. "
                        + "Existing entries were never touched.").withStyle(ChatFormatting.GRAY), false);
        // Markup is a plain factor while efficiency is in milli. With markup 2.0 the left side is
        // 2000, and the warning shows when the maximum efficiency is 2000 or more, i.e. recycling
        // would pay back at least the derived price.
        if (markup * 1000D <= maxEfficiencyMilli) {
            source.sendSuccess(() -> Component.literal("[WARN] markup x" + markup
                            + " is not above the maximum efficiency (" + Economy.formatMilli(maxEfficiencyMilli * 100L)
                            + "%): generated items would form recycling loops.")
                    .withStyle(ChatFormatting.GOLD), false);
        }
        return recycling.size() + fabrication.size();
    }

    /**
     * Reports the data-map sizes and efficiency, then errors and warnings. It returns their
     * combined count, so 0 means no problems.
     */
    private static int validate(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        Map<ResourceKey<Item>, RecyclingValue> recycling = BuiltInRegistries.ITEM.getDataMap(VRDataMaps.RECYCLING_VALUES);
        Map<ResourceKey<Item>, FabricationPrice> prices = BuiltInRegistries.ITEM.getDataMap(VRDataMaps.FABRICATION_PRICES);
        long efficiencyMilli = VRConfig.efficiencyMilli();
        long maxEfficiencyMilli = PointMath.effectiveEfficiencyMilli(VRConfig.efficiencyMilli(),
                VRConfig.amplifierBonusMilli(), VRRegistries.MAX_UPGRADES);

        List<String> errors = new ArrayList<>();
        List<String> warnings = new ArrayList<>();
        for (Map.Entry<ResourceKey<Item>, RecyclingValue> entry : recycling.entrySet()) {
            // Negative values only warn, while non-positive fabrication costs below are errors.
            if (entry.getValue().points() < 0L) {
                warnings.add(entry.getKey().identifier() + ": negative recycling value (" + entry.getValue().points() + ") is treated as 0");
            }
        }
        for (Map.Entry<ResourceKey<Item>, FabricationPrice> entry : prices.entrySet()) {
            ResourceKey<Item> key = entry.getKey();
            Item priced = BuiltInRegistries.ITEM.getValue(key.identifier());
            // Items missing from the registry are not skipped and are still checked.
            if (priced != null && (Economy.isFabricationBlocked(priced) || Economy.isRecyclingBlocked(priced))) {
                continue; // blocked items are skipped
            }
            long cost = entry.getValue().cost();
            if (cost <= 0L) {
                errors.add(key.identifier() + ": fabrication cost " + cost + " is not positive, the item cannot be fabricated");
                continue;
            }
            // Only items that are both priced and have a positive recycling value can loop.
            RecyclingValue back = recycling.get(key);
            if (back != null && back.points() > 0L) {
                long returnedMilli = Economy.satMul(back.points(), efficiencyMilli);
                // Both sides are in milli points. Points 100 at efficiency 800 give 80000, and a
                // cost of 90 gives 90000, so base recycling does not loop.
                long costMilli = Economy.satMul(cost, 1000L);
                if (returnedMilli >= costMilli) {
                    errors.add(key.identifier() + ": LOOP - recycles for " + Economy.formatMilli(returnedMilli)
                            + " but costs " + Economy.formatPoints(cost) + " to fabricate");
                } else if (Economy.satMul(back.points(), maxEfficiencyMilli) >= costMilli) {
                    warnings.add(key.identifier() + ": LOOP once 4 Resonance Amplifiers are installed ("
                            + Economy.formatMilli(maxEfficiencyMilli * 100L) + "% efficiency): recycles for "
                            + Economy.formatMilli(Economy.satMul(back.points(), maxEfficiencyMilli))
                            + " but costs " + Economy.formatPoints(cost));
                } else if (returnedMilli * 2L >= costMilli) {
                    warnings.add(key.identifier() + ": recycling returns " + (returnedMilli * 100 / costMilli)
                            + "% of the fabrication cost");
                }
            }
        }

        // Efficiencies are multiplied by 100 so formatMilli shows them as percentages, as in the
        // tooltip.
        source.sendSuccess(() -> Component.literal("Void Recycler: " + recycling.size()
                        + " recycling values, " + prices.size() + " fabrication prices, efficiency "
                        + Economy.formatMilli(efficiencyMilli * 100L) + "% (max "
                        + Economy.formatMilli(maxEfficiencyMilli * 100L) + "% with amplifiers), void_unknown_items="
                        + VRConfig.voidUnknownItems())
                .withStyle(ChatFormatting.AQUA), false);
        report(source, "ERROR", errors, ChatFormatting.RED);
        report(source, "WARN", warnings, ChatFormatting.GOLD);
        if (errors.isEmpty() && warnings.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No problems found.").withStyle(ChatFormatting.GREEN), false);
        }
        return errors.size() + warnings.size();
    }

    /**
     * Sends at most MAX_LISTED lines, then a count of the rest. 15 errors show 12 lines plus "...
     * and 3 more".
     */
    private static void report(CommandSourceStack source, String label, List<String> lines, ChatFormatting color) {
        int shown = Math.min(lines.size(), MAX_LISTED);
        for (int i = 0; i < shown; i++) {
            String line = lines.get(i);
            source.sendSuccess(() -> Component.literal("[" + label + "] " + line).withStyle(color), false);
        }
        if (lines.size() > shown) {
            int more = lines.size() - shown;
            source.sendSuccess(() -> Component.literal("[" + label + "] ... and " + more + " more").withStyle(color), false);
        }
    }
}
