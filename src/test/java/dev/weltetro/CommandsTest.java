/*
 * Runs the weltetro operator commands through TestHost and checks their chat output. validate
 * reports price problems as errors and warnings. generate derives new values and prices into the
 * world folder. The points and owner subcommands act on the recycler at 0 64 0. One test copies
 * the generated files into a datapack and reloads the data, so generate's output has to load back
 * as valid data maps.
 */
package dev.weltetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.level.ServerPlayer;

class CommandsTest {
    @TempDir
    Path world;

    @Test
    void validateFindsLoops() {
        TestHost host = new TestHost(world);
        // Sets four prices, one for each validate case. Iron at 4 is below its 4.5 recycle value,
        // gold at 0 is not positive, diamond at 70 becomes a loop only at 90% efficiency, and
        // emerald's recycle return is 50% of its price.
        host.datapack("data/void_recycler/data_maps/item/fabrication_prices.json",
                "{\"values\": {\"minecraft:iron_ingot\": {\"cost\": 4}, \"minecraft:gold_ingot\": 0,"
                        + " \"minecraft:diamond\": 70, \"minecraft:emerald\": 60}}");
        String out = host.run("/weltetro validate");
        assertTrue(out.contains("[ERROR] minecraft:iron_ingot: LOOP - recycles for 4.5 but costs 4 to fabricate"), out);
        assertTrue(out.contains("[ERROR] minecraft:gold_ingot: fabrication cost 0 is not positive"), out);
        assertTrue(out.contains("[WARN] minecraft:diamond: LOOP once 4 Resonance Amplifiers are installed (90% efficiency)"), out);
        assertTrue(out.contains("[WARN] minecraft:emerald: recycling returns 50% of the fabrication cost"), out);
        // The command's result is 4, one for each reported problem.
        assertEquals(4, host.lastResult);
    }

    @Test
    void generateWritesDataThatReloadsIntoValidate() throws IOException {
        TestHost host = new TestHost(world);
        String out = host.run("/weltetro generate");
        // With the default data, the generator starts from the 12 seed recycling values and fills
        // in 8 more items.
        assertTrue(out.startsWith("Generated 8 recycling values and 8 fabrication prices (markup x2.0, from 12 seed values)."), out);
        Path data = world.resolve("void_recycler_generated/data");
        String values = Files.readString(data.resolve("void_recycler/data_maps/item/recycling_values.json"));
        assertTrue(values.contains("\"minecraft:iron_block\": { \"points\": 81 }"), values);
        assertTrue(values.contains("\"minecraft:torch\": { \"points\": 1 }"), values);
        assertTrue(values.contains("\"minecraft:chest\": { \"points\": 8 }"), values);
        String prices = Files.readString(data.resolve("void_recycler/data_maps/item/fabrication_prices.json"));
        // Each generated price is the value times the markup, rounded: iron block's 81 points ×
        // 2.0 gives a cost of 162.
        assertTrue(prices.contains("\"minecraft:iron_block\": { \"cost\": 162 }"), prices);
        assertTrue(!prices.contains("minecraft:iron_ingot"), "existing prices are left alone");
        // A markup of 1.5 passes. A markup of 0.5 warns, because it is not above the 90% maximum
        // efficiency.
        assertTrue(!host.run("/weltetro generate 1.5").contains("[WARN]"));
        assertTrue(host.run("/weltetro generate 0.5").contains("[WARN] markup x0.5 is not above the maximum efficiency (90%)"));

        host.run("/weltetro generate");
        Path pack = world.resolve("datapacks/generated");
        // Copies the generated tree into datapacks/generated with the same relative paths, so
        // /reload loads it as a datapack.
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                Path target = pack.resolve(world.resolve("void_recycler_generated").relativize(file));
                Files.createDirectories(target.getParent());
                Files.copy(file, target);
            }
        }
        assertEquals("Reloading!", host.run("/reload"));
        // Each count grows by the 8 generated entries: 12 + 8 = 20 values and 9 + 8 = 17 prices.
        assertTrue(host.run("/weltetro validate").startsWith("Void Recycler: 20 recycling values, 17 fabrication prices"));

        // A replacing recycling map with no entries leaves generate without any seed values.
        host.datapack("data/void_recycler/data_maps/item/recycling_values.json", "{\"replace\": true, \"values\": {}}");
        assertEquals("No recycling values are defined yet: nothing to derive prices from.", host.run("/weltetro generate"));
    }

    @Test
    void pointsAndOwnerCommands() {
        TestHost host = new TestHost(world);
        assertEquals("Balance: 40 Resonance Points", host.run("/weltetro points 0 64 0 set 40"));
        assertEquals("Balance: 45 Resonance Points", host.run("/weltetro points 0 64 0 add 5"));
        assertEquals("Balance: 5 Resonance Points", host.run("/weltetro points 0 64 0 set 5"));
        assertEquals("There is no Void Recycler at that position.", host.run("/weltetro points 3 64 3 get"));
        assertEquals("That position is out of this world!", host.run("/weltetro points 0 400 0 get"));
        // Guest is added with level 0 rather than the 4 that the example gives its operator, and
        // the weltetro command is then unknown to them.
        ServerPlayer guest = host.server.addPlayer("Guest", 0);
        assertTrue(host.run(guest, "/weltetro points 0 64 0 get").startsWith("Unknown command"));

        host.open();
        assertEquals("Dev", host.be().getOwnerName());
        // Opening the block as Dev claimed it while it was unowned. Clearing the owner lets the
        // guest claim it just by using the block, because useWithoutItem sets the owner whenever
        // none is set.
        assertEquals("Owner cleared: the next player to open the block claims it.", host.run("/weltetro owner 0 64 0 clear"));
        assertNull(host.be().getOwnerId());
        guest.gameMode.use(TestHost.POS);
        assertEquals(guest.getUUID(), host.be().getOwnerId());
    }
}
