// Stand-in for Minecraft's Player: identity, inventory, open menu, game mode and team.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Player extends LivingEntity {
    private final UUID uuid;
    private final String name;
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, UUID uuid, String name) {
        super(level);
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUUID() { return uuid; }
    public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }
    /** Players here play in survival. */
    public boolean isCreative() { return false; }

    public PlayerTeam getTeam() { return level().getScoreboard().getPlayersTeam(name); }
}
