/*
 * Boots the mod on a TestHost and checks what startup registered, then runs the console commands
 * that the example prints. The first test covers registries, data map types, the block's item
 * capability, the client-to-server payloads, the weltetro command root, the menu screen, the
 * creative tab order and the config screen. The second runs validate and the points subcommands
 * through host.run, and its asserts read the text that host.run returns.
 */
package dev.weltetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.weltetro.economy.VRDataMaps;
import dev.weltetro.network.MenuActionPayload;
import dev.weltetro.network.TargetClickPayload;
import dev.weltetro.registry.VRRegistries;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

class BootTest {
    @TempDir
    Path world;

    @Test
    void bootRegistersEverything() {
        TestHost host = new TestHost(world);
        assertTrue(BuiltInRegistries.BLOCK.containsKey(WelteTro.id("void_recycler")));
        for (String item : List.of("void_recycler", "resonance_amplifier", "throughput_module", "resonance_capsule")) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(WelteTro.id(item)), item);
        }
        assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(VRRegistries.VOID_RECYCLER_BE.get()));
        assertNotNull(BuiltInRegistries.MENU.getKey(VRRegistries.VOID_RECYCLER_MENU.get()));
        for (String component : List.of("stored_points", "stored_amplifiers", "stored_throughput")) {
            assertTrue(BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(WelteTro.id(component)), component);
        }
        assertTrue(BuiltInRegistries.SOUND_EVENT.containsKey(WelteTro.id("recycle")));
        assertTrue(BuiltInRegistries.SOUND_EVENT.containsKey(WelteTro.id("fabricate")));
        assertTrue(ModLoader.dataMapTypes().containsAll(List.of(VRDataMaps.RECYCLING_VALUES, VRDataMaps.FABRICATION_PRICES)));
        assertTrue(Capabilities.Item.BLOCK.isRegistered(VRRegistries.VOID_RECYCLER_BE.get()));
        assertTrue(PayloadRegistrar.toServer().keySet().containsAll(List.of(TargetClickPayload.TYPE, MenuActionPayload.TYPE)));
        // The weltetro literal must be in the dispatcher once the host's server exists, because
        // the commands are built when the server starts.
        assertNotNull(host.server.getCommands().getDispatcher().getRoot().getChild("weltetro"));
        assertTrue(ModLoader.hasScreen(VRRegistries.VOID_RECYCLER_MENU.get()));
        // The four items are expected in the functional blocks tab in exactly this order, with the
        // recycler first.
        assertEquals(List.of(VRRegistries.VOID_RECYCLER_ITEM.get(), VRRegistries.AMPLIFIER_ITEM.get(),
                        VRRegistries.THROUGHPUT_ITEM.get(), VRRegistries.CAPSULE_ITEM.get()),
                ModLoader.creativeTab(CreativeModeTabs.FUNCTIONAL_BLOCKS).stream().map(ItemStack::getItem).toList());
        var container = ModLoader.getContainer(WelteTro.MODID);
        assertInstanceOf(ConfigurationScreen.class,
                container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null));
    }

    @Test
    void exampleConsoleCommands() {
        TestHost host = new TestHost(world);
        String validate = host.run("/weltetro validate");
        // The default data gives 12 recycling values, 9 fabrication prices and a base efficiency
        // of 50%.
        assertTrue(validate.startsWith("Void Recycler: 12 recycling values, 9 fabrication prices, efficiency 50%"), validate);
        assertTrue(validate.endsWith("No problems found."), validate);
        host.run("/weltetro points 0 64 0 add 250");
        assertEquals("Balance: 250 Resonance Points", host.run("/weltetro points 0 64 0 get"));
        // The amount argument rejects a negative number before the command body runs, with
        // Brigadier's range message, so the balance stays at 250.
        String refused = host.run("/weltetro points 0 64 0 add -5");
        assertTrue(refused.startsWith("Long must not be less than 0, found -5"), refused);
        assertEquals(250, host.be().getPoints());
    }
}
