// Stand-in for Minecraft's MultiPlayerGameMode: sends a slot click to the server's menu, which
// takes it only while the menu is still valid for the player, as the game's server does.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    /**
     * Unlike the game, the client's own menu is not clicked locally.
     */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ContainerInput input, Player player) {
        ServerPlayer server = minecraft.serverPlayer();
        if (server.containerMenu != null && server.containerMenu.containerId == containerId
                && server.containerMenu.stillValid(server)) {
            server.containerMenu.clicked(slotId, button, input, server);
            server.syncMenu();
        }
    }
}
