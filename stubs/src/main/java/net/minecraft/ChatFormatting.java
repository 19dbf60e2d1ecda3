// Stand-in for Minecraft's ChatFormatting: the named chat colours.
package net.minecraft;

/**
 * Minecraft's enum also has style codes, whose getColor() returns null.
 */
public enum ChatFormatting {
    BLACK(0x000000), DARK_GRAY(0x555555), GRAY(0xAAAAAA), WHITE(0xFFFFFF), RED(0xFF5555), GREEN(0x55FF55),
    AQUA(0x55FFFF), GOLD(0xFFAA00), YELLOW(0xFFFF55);

    private final int color;

    ChatFormatting(int color) { this.color = color; }

    public Integer getColor() { return color; }
}
