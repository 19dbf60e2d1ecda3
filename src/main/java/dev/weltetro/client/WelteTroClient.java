/*
 * Client-side entry point, loaded only on the client. It registers the client config and a config
 * screen for the mod list, and hooks the recycler menu screen and the tooltip handler onto their
 * event buses.
 */
package dev.weltetro.client;

import dev.weltetro.WelteTro;
import dev.weltetro.config.VRClientConfig;
import dev.weltetro.registry.VRRegistries;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-only setup: screen registration, client config (+ its config screen from the
 * mod list) and item tooltips.
 */
@Mod(value = WelteTro.MODID, dist = Dist.CLIENT)
public final class WelteTroClient {

    public WelteTroClient(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, VRClientConfig.SPEC);
        // Lets the mod list open a generated configuration screen built from the registered config
        // specs.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // Screen registration is a mod-bus event, while tooltips fire on the game bus below, so
        // they use different buses.
        modBus.addListener(WelteTroClient::registerScreens);
        NeoForge.EVENT_BUS.addListener(TooltipHandler::onItemTooltip);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        // Binds the recycler menu type to its screen so opening that menu on the client shows the
        // recycler GUI.
        event.register(VRRegistries.VOID_RECYCLER_MENU.get(), WelteTroScreen::new);
    }
}
