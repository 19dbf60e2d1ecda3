// The example: boots the mod through the stand-in host and runs console lines as an operator's commands.
package example;

import dev.weltetro.WelteTro;
import dev.weltetro.block.WelteTroBlockEntity;
import dev.weltetro.client.WelteTroClient;
import dev.weltetro.registry.VRRegistries;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

public final class Example {
    private Example() {}

    /**
     * Loads the mod (common and client) with its configs from run/config, starts the server on
     * run/world with one operator player, places a recycler at 0 64 0 unless the saved world has
     * one, then runs each console line that starts with '/' as that player's command. At the end
     * of input the server stops and saves.
     */
    public static void main(String[] args) throws IOException {
        // With no argument the run directory is "run", relative to the working directory.
        Path run = Path.of(args.length > 0 ? args[0] : "run");
        ModLoader.load(run, Dist.CLIENT, WelteTro.class, WelteTroClient.class);
        MinecraftServer server = new MinecraftServer(run.resolve("world"));
        // Startup log lines go to stderr, so stdout carries only the banner and command output.
        server.log.forEach(System.err::println);
        // Level 4 makes this an operator; a level 0 player cannot even see /weltetro.
        ServerPlayer player = server.addPlayer("Dev", 4);
        Minecraft.getInstance().connect(player);
        BlockPos pos = new BlockPos(0, 64, 0);
        // A saved world keeps its recycler and its points, so a second block is placed only when
        // none is there.
        if (!(server.overworld().getBlockEntity(pos) instanceof WelteTroBlockEntity)) {
            player.gameMode.place(new ItemStack(VRRegistries.VOID_RECYCLER_ITEM.get()), pos);
        }
        System.out.println("Void Recycler at 0 64 0. Type commands such as /weltetro validate; end input to stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // readLine returns null at end of input, which ends the loop and lets stop() save the
        // world.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            // Lines without a leading '/' are dropped without running or ticking.
            if (line.startsWith("/")) {
                server.getCommands().performPrefixedCommand(server.createCommandSource(player, System.out), line);
                server.tick();
            }
        }
        server.stop();
        System.out.println("Server stopped; world saved in " + run.resolve("world"));
    }
}
