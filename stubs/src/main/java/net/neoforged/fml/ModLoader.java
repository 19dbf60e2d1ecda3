// Stand-in for NeoForge's mod loader: constructs the @Mod classes and posts the loading events in order.
package net.neoforged.fml;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

public final class ModLoader {
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static final List<DataMapType<?, ?>> DATA_MAP_TYPES = new ArrayList<>();
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> CREATIVE_TABS = new LinkedHashMap<>();
    private static boolean loaded;

    private ModLoader() {}

    /**
     * Loads the mods once per process: constructs each @Mod class meant for this side with its
     * mod's bus and container, posts the registration steps (one per registry), data map types,
     * capabilities, payload handlers, creative tab contents and, on the client, menu screens; then
     * loads the configs from {@code <gameDir>/config}.
     */
    public static synchronized void load(Path gameDir, Dist dist, Class<?>... modClasses) {
        if (loaded) return;
        loaded = true;
        for (Class<?> modClass : modClasses) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null || !List.of(mod.dist()).contains(dist)) continue;
            ModContainer container = CONTAINERS.computeIfAbsent(mod.value(), id -> new ModContainer(id, IEventBus.create()));
            try {
                // Only a public constructor taking exactly (IEventBus, ModContainer) is accepted;
                // NeoForge also accepts other combinations of these and Dist.
                modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(container.getEventBus(), container);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Mod " + mod.value() + " failed to construct", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mod class " + modClass + " has no (IEventBus, ModContainer) constructor", e);
            }
        }
        // Only these six registries get a RegisterEvent; NeoForge posts one for every registry.
        for (var key : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU,
                Registries.DATA_COMPONENT_TYPE, Registries.SOUND_EVENT)) {
            postAll(new RegisterEvent(key));
        }
        DATA_MAP_TYPES.addAll(postAll(new RegisterDataMapTypesEvent()).types());
        postAll(new RegisterCapabilitiesEvent());
        postAll(new RegisterPayloadHandlersEvent());
        // Tab contents are collected once here; NeoForge posts this event again whenever the tabs
        // are rebuilt.
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.all()) {
            CREATIVE_TABS.put(tab, postAll(new BuildCreativeModeTabContentsEvent(tab)).entries());
        }
        if (dist == Dist.CLIENT) postAll(new RegisterMenuScreensEvent());
        // Every config type, SERVER included, is read from the game's config folder; NeoForge
        // reads SERVER configs per world.
        for (ModContainer container : CONTAINERS.values()) {
            container.configs().forEach((type, spec) ->
                    spec.load(gameDir.resolve("config").resolve(type.fileName(container.getModId()))));
        }
    }

    private static <E extends net.neoforged.bus.api.Event> E postAll(E event) {
        CONTAINERS.values().forEach(c -> c.getEventBus().post(event));
        return event;
    }

    public static List<DataMapType<?, ?>> dataMapTypes() { return DATA_MAP_TYPES; }

    public static ModContainer getContainer(String modId) { return CONTAINERS.get(modId); }

    public static List<ItemStack> creativeTab(ResourceKey<CreativeModeTab> tab) { return CREATIVE_TABS.getOrDefault(tab, List.of()); }

    public static boolean hasScreen(net.minecraft.world.inventory.MenuType<?> type) { return MenuScreens.has(type); }
}
