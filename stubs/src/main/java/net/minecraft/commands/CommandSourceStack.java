// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, and where its feedback goes.
package net.minecraft.commands;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    /** One line of feedback; failure lines are the red ones. */
    public record Feedback(Component message, boolean failure) {}

    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final PrintStream out;
    public final List<Feedback> feedback = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, ServerLevel level, ServerPlayer player, int permissionLevel, PrintStream out) {
        this.server = server;
        this.level = level;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.out = out;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public ServerPlayer getPlayer() { return player; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /**
     * The broadcastToAdmins flag is ignored here, unlike Minecraft, which also sends the message
     * to other operators when it is true; here every message is only recorded and printed.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { add(message.get(), false); }

    public void sendFailure(Component message) { add(message, true); }

    private void add(Component message, boolean failure) {
        feedback.add(new Feedback(message, failure));
        if (out != null) out.println(message.getString());
    }
}
