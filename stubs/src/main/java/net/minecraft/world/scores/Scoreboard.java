// Stand-in for Minecraft's Scoreboard: teams and which player (by scoreboard name) is in which.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> byPlayer = new HashMap<>();

    public PlayerTeam addPlayerTeam(String name) { return teams.computeIfAbsent(name, PlayerTeam::new); }

    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        byPlayer.put(player, team);
        return true;
    }

    public PlayerTeam getPlayersTeam(String player) { return byPlayer.get(player); }
}
