package dev.weltetro;

import dev.weltetro.command.VRCommands;
import dev.weltetro.config.VRConfig;
import dev.weltetro.economy.VRDataMaps;
import dev.weltetro.network.TargetClickPayload;
import dev.weltetro.registry.VRRegistries;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Common entry point: registries, the server config and every mod-bus and game-bus listener the
 * mod needs on both sides. Client-only setup lives in {@link dev.weltetro.client.WelteTroClient}.
 */
@Mod(WelteTro.MODID)
public final class WelteTro {

    /**
     * Every id() and the datapack folders under data/void_recycler use this namespace, so changing
     * it orphans saved blocks, configs and data maps.
     */
    public static final String MODID = "void_recycler";

    public WelteTro(IEventBus modBus, ModContainer container) {
        // Registries go on the mod bus first; the listeners below refer to the registered objects.
        VRRegistries.register(modBus);
        // Server config: the balance knobs are per world, so every player of a server shares them.
        container.registerConfig(ModConfig.Type.SERVER, VRConfig.SPEC);

        // Data map types, capabilities, tab entries and network payloads all register through
        // mod-bus events during loading.
        modBus.addListener(VRDataMaps::onRegister);
        modBus.addListener(VRRegistries::onRegisterCapabilities);
        modBus.addListener(VRRegistries::onBuildCreativeTab);
        modBus.addListener(TargetClickPayload::register);
        // Commands are built by the server when it starts, so they listen on the game bus.
        NeoForge.EVENT_BUS.addListener(VRCommands::onRegisterCommands);
    }

    /** An identifier in the mod's namespace. */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }
}
