// Stand-in for Minecraft's CreativeModeTab: only named through its keys here.
package net.minecraft.world.item;

public final class CreativeModeTab {
    private CreativeModeTab() {}
}
