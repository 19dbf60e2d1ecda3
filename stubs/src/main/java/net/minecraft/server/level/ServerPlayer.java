// Stand-in for Minecraft's ServerPlayer: a player on the server, with its menu and the link to its client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    /** The client side of this player's connection: opens screens and receives menu syncs. */
    public interface ClientLink {
        void openScreen(AbstractContainerMenu serverMenu, Component title);

        void sync(ServerPlayer player);

        void closeScreen();
    }

    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final int permissionLevel;
    public final List<Component> overlayMessages = new ArrayList<>();
    private ClientLink client;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name, int permissionLevel) {
        super(level, uuid, name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public int permissionLevel() { return permissionLevel; }

    public void setClient(ClientLink client) { this.client = client; }

    /**
     * Only recorded in overlayMessages; nothing is sent.
     */
    public void sendOverlayMessage(Component message) { overlayMessages.add(message); }

    /** Opens the provider's menu on the server and the matching screen on the client. */
    public void openMenu(MenuProvider provider) {
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        if (client != null) client.openScreen(containerMenu, provider.getDisplayName());
        syncMenu();
    }

    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
            // No menu is left open; vanilla falls back to the inventory menu.
            containerMenu = null;
            if (client != null) client.closeScreen();
        }
    }

    /** Sends the open menu's data slots, carried stack and the inventory to the client. */
    public void syncMenu() {
        if (client != null) client.sync(this);
    }
}
