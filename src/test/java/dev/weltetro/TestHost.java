/*
 * Sets up a test world for each test: a server on a temp world folder, the player Dev and a
 * connected client singleton. A recycler is placed at POS if the loaded world lacks one. Mod
 * loading happens once, in the static GAME_DIR initializer, so all hosts share one game directory
 * and its config files. Helpers drive the player: open uses the block, carry sets the cursor
 * stack, click sends a slot click through the client, and run executes commands. Config files and
 * datapack files are written to disk, then reloaded from there.
 */
package dev.weltetro;

import dev.weltetro.block.WelteTroBlockEntity;
import dev.weltetro.client.WelteTroClient;
import dev.weltetro.config.VRClientConfig;
import dev.weltetro.config.VRConfig;
import dev.weltetro.menu.WelteTroMenu;
import dev.weltetro.registry.VRRegistries;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** Boots the mod once, as the example does, and gives each test a world with a recycler at 0 64 0. */
final class TestHost {
    /**
     * Initialised once per class load, so the mod is booted only once however many hosts are made.
     */
    static final Path GAME_DIR = boot();
    static final BlockPos POS = new BlockPos(0, 64, 0);

    final Path worldDir;
    final MinecraftServer server;
    final ServerPlayer player;
    /**
     * The client is a singleton that each new host reconnects to its own player.
     */
    final Minecraft client = Minecraft.getInstance();

    private static Path boot() {
        try {
            Path dir = Files.createTempDirectory("void_recycler");
            ModLoader.load(dir, Dist.CLIENT, WelteTro.class, WelteTroClient.class);
            return dir;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    TestHost(Path worldDir) {
        this.worldDir = worldDir;
        // Resets both configs before the server starts, so a world never starts with settings left
        // by an earlier test.
        config("");
        server = new MinecraftServer(worldDir);
        player = server.addPlayer("Dev", 4);
        client.connect(player);
        // A reopened world folder already holds the saved recycler, so no second one is placed.
        if (!(level().getBlockEntity(POS) instanceof WelteTroBlockEntity)) {
            player.gameMode.place(new ItemStack(VRRegistries.VOID_RECYCLER_ITEM.get()), POS);
        }
    }

    ServerLevel level() { return server.overworld(); }

    WelteTroBlockEntity be() { return (WelteTroBlockEntity) level().getBlockEntity(POS); }

    /** Runs a console line as the player; returns the feedback lines joined by newlines. */
    String run(String line) { return run(player, line); }

    String run(ServerPlayer who, String line) {
        CommandSourceStack source = server.createCommandSource(who, null);
        // Keeps the command's return value for later checks; each call overwrites it.
        lastResult = server.getCommands().performPrefixedCommand(source, line);
        return source.feedback.stream().map(f -> f.message().getString()).collect(Collectors.joining("\n"));
    }

    int lastResult;

    /** Uses the recycler; returns the client's copy of the menu that opened. */
    WelteTroMenu open() {
        player.gameMode.use(POS);
        // Returns the client's synced copy. The cast throws if the use opened nothing or another
        // menu.
        return (WelteTroMenu) client.player.containerMenu;
    }

    void click(int slot, int button, ContainerInput input) {
        // Uses the server menu's container id, so the click takes the same client-to-server path
        // as a real one.
        client.gameMode.handleInventoryMouseClick(player.containerMenu.containerId, slot, button, input, client.player);
    }

    void carry(ItemStack stack) {
        player.containerMenu.setCarried(stack);
        // Pushes the new carried stack to the client copy of the menu.
        player.syncMenu();
    }

    /** Loads both configs from files with these {@code key = value} lines (empty: the defaults). */
    static void config(String lines) {
        try {
            Path server = GAME_DIR.resolve("config/void_recycler-server.toml");
            Files.createDirectories(server.getParent());
            Files.writeString(server, lines);
            // Both files get the same lines.
            Files.writeString(GAME_DIR.resolve("config/void_recycler-client.toml"), lines);
            VRConfig.SPEC.load(server);
            VRClientConfig.SPEC.load(GAME_DIR.resolve("config/void_recycler-client.toml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes a file into a data pack of the world and reloads the data. */
    void datapack(String path, String json) {
        try {
            Path file = worldDir.resolve("datapacks/test/" + path);
            Files.createDirectories(file.getParent());
            Files.writeString(file, json);
            // Reloads the resources so new tags, such as never_recycle, take effect at once.
            server.reloadResources();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
