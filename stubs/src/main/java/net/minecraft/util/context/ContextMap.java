// Stand-in for Minecraft's ContextMap: the level a recipe display is resolved in.
package net.minecraft.util.context;

import net.minecraft.world.level.Level;

/**
 * Holds only the level; vanilla's ContextMap maps keys to values.
 */
public record ContextMap(Level level) {
}
