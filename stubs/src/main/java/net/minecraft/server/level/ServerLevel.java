// Stand-in for Minecraft's ServerLevel: a server dimension with saved data, and sounds and particles recorded, not played.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;

public class ServerLevel extends Level {
    public record PlayedSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public record SentParticles(ParticleOptions type, double x, double y, double z, int count) {}

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Random random = new Random(0);
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    public final List<SentParticles> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) {
        super(dimension);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }

    @Override public boolean isClientSide() { return false; }

    @Override public Scoreboard getScoreboard() { return server.getScoreboard(); }

    public MinecraftServer getServer() { return server; }

    public Random getRandom() { return random; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /**
     * Only recorded, not sent, and except is ignored, whereas Minecraft plays the sound to nearby
     * players other than that one.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(pos, sound, source, volume, pitch));
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        // Recorded without spread or speed, and the call returns count, whereas Minecraft returns
        // how many players received the particles.
        sentParticles.add(new SentParticles(type, x, y, z, count));
        return count;
    }
}
