// Stand-in for Minecraft's ClientLevel: the client's view of the world (empty here; menus carry what screens show).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
    private final Scoreboard scoreboard = new Scoreboard();

    /**
     * Always the overworld here; the game's ClientLevel takes its dimension.
     */
    public ClientLevel() { super(Level.OVERWORLD); }

    @Override public boolean isClientSide() { return true; }

    @Override public Scoreboard getScoreboard() { return scoreboard; }
}
