/*
 * Declares the mod's deferred registers for blocks, items, block entity types, menu types, data
 * components and sound events, and creates each entry as a static field on one of them. Static
 * fields initialize in file order, so every register exists before the entries that call it. The
 * block entity type looks up the block inside a supplier, so the lookup waits until its registry
 * fires. register must attach the registers to the mod bus before those events. The two event
 * handlers call get() on holders, which only works once registration has run.
 */
package dev.weltetro.registry;

import com.mojang.serialization.Codec;

import dev.weltetro.WelteTro;
import dev.weltetro.block.WelteTroBlock;
import dev.weltetro.block.WelteTroBlockEntity;
import dev.weltetro.menu.WelteTroMenu;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Every deferred registration for the mod, plus the capability/creative-tab event
 * subscriptions, in one place.
 */
public final class VRRegistries {

    /**
     * Holds only static members, so it is never instantiated.
     */
    private VRRegistries() {}

    // --- Registers (registration order = file order) -------------------------------
    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(WelteTro.MODID);
    /**
     * Holds the block item and the three plain items declared below.
     */
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(WelteTro.MODID);
    /**
     * Its entry's supplier calls VOID_RECYCLER_BLOCK.get(), which is deferred until this registry
     * fires.
     */
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, WelteTro.MODID);
    /**
     * Holds the one menu type, built from the WelteTroMenu constructor reference.
     */
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, WelteTro.MODID);
    /**
     * Each component gets a persistent codec for saving with the stack and a network codec for
     * sending it to clients.
     */
    private static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, WelteTro.MODID);
    /**
     * Sound entries are created by SoundEvent::createVariableRangeEvent from the registered id.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, WelteTro.MODID);

    /** Stack limit of the upgrade items. */
    public static final int MAX_UPGRADES = 4;

    // --- Blocks / items ------------------------------------------------------------
    public static final DeferredBlock<WelteTroBlock> VOID_RECYCLER_BLOCK = BLOCKS.registerBlock(
            "void_recycler",
            WelteTroBlock::new,
            props -> props.mapColor(MapColor.COLOR_BLACK)
                    .strength(3.5f, 9.0f)
                    .sound(SoundType.METAL)
                    .requiresCorrectToolForDrops());

    /**
     * Takes its registry name from the block holder, so block and item share "void_recycler".
     */
    public static final DeferredItem<BlockItem> VOID_RECYCLER_ITEM =
            ITEMS.registerSimpleBlockItem(VOID_RECYCLER_BLOCK);

    /** Amplifier upgrade item. */
    public static final DeferredItem<Item> AMPLIFIER_ITEM =
            ITEMS.registerItem("resonance_amplifier", Item::new, props -> props.stacksTo(MAX_UPGRADES));
    /** Throughput upgrade item. */
    public static final DeferredItem<Item> THROUGHPUT_ITEM =
            ITEMS.registerItem("throughput_module", Item::new, props -> props.stacksTo(MAX_UPGRADES));

    /**
     * Stacks to 1, unlike the two upgrade items, which stack to MAX_UPGRADES (4).
     */
    public static final DeferredItem<Item> CAPSULE_ITEM =
            ITEMS.registerItem("resonance_capsule", Item::new, props -> props.stacksTo(1));

    // --- Block entities / menu -----------------------------------------------------
    public static final Supplier<BlockEntityType<WelteTroBlockEntity>> VOID_RECYCLER_BE =
            BLOCK_ENTITIES.register(
                    "void_recycler",
                    () -> new BlockEntityType<>(WelteTroBlockEntity::new, VOID_RECYCLER_BLOCK.get()));

    /**
     * DEFAULT_FLAGS means the menu type is not gated behind an experimental feature flag.
     */
    public static final Supplier<MenuType<WelteTroMenu>> VOID_RECYCLER_MENU =
            MENUS.register("void_recycler", () -> new MenuType<>(WelteTroMenu::new, FeatureFlags.DEFAULT_FLAGS));

    // --- Data components -----------------------------------------------------------
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> STORED_POINTS =
            COMPONENTS.registerComponentType("stored_points", builder -> builder
                    .persistent(Codec.LONG)
                    .networkSynchronized(ByteBufCodecs.VAR_LONG));

    /**
     * VAR_INT writes small counts compactly; an upgrade count such as 4 takes one byte on the
     * wire.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> STORED_AMPLIFIERS =
            COMPONENTS.registerComponentType("stored_amplifiers", builder -> builder
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    /**
     * Same encoding as STORED_AMPLIFIERS.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> STORED_THROUGHPUT =
            COMPONENTS.registerComponentType("stored_throughput", builder -> builder
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    // --- Sounds --------------------------------------------------------------------
    public static final Supplier<SoundEvent> RECYCLE_SOUND =
            SOUNDS.register("recycle", SoundEvent::createVariableRangeEvent);
    /**
     * A variable-range event's hearing distance scales with the volume it is played at.
     */
    public static final Supplier<SoundEvent> FABRICATE_SOUND =
            SOUNDS.register("fabricate", SoundEvent::createVariableRangeEvent);

    // --- Bus wiring ----------------------------------------------------------------
    public static void register(IEventBus modBus) {
        // Each register must be attached here; one left out never adds its entries, and their
        // get() fails later.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        MENUS.register(modBus);
        COMPONENTS.register(modBus);
        SOUNDS.register(modBus);
    }

    /** Exposes the block entity's item handler on every side. */
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // The provider ignores the side argument, so a null side and all six directions get the
        // same handler.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                VOID_RECYCLER_BE.get(),
                (be, side) -> be.getItemHandler());
    }

    /**
     * Called for every creative tab; only the functional blocks tab receives these items.
     */
    public static void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            // Items appear in the tab in the order they are accepted.
            event.accept(VOID_RECYCLER_ITEM.get());
            event.accept(AMPLIFIER_ITEM.get());
            event.accept(THROUGHPUT_ITEM.get());
            event.accept(CAPSULE_ITEM.get());
        }
    }
}
