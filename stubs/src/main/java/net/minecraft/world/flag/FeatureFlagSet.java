// Stand-in for Minecraft's FeatureFlagSet: always enabled here.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    /**
     * Carries no flags; Minecraft's FeatureFlagSet holds a bitmask of enabled flags.
     */
    FeatureFlagSet() {}
}
