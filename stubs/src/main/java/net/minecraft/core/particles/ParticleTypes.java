// Stand-in for Minecraft's ParticleTypes: the particles the mod spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions END_ROD = () -> "minecraft:end_rod";
    public static final ParticleOptions PORTAL = () -> "minecraft:portal";

    private ParticleTypes() {}
}
