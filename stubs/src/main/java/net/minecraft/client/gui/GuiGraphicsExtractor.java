// Stand-in for Minecraft's GuiGraphicsExtractor: software GUI drawing (fills, text, item icons, tooltips) into an image.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final BufferedImage target;
    /** Every text drawn in this frame, in order, so a frame can be read as well as looked at. */
    public final List<String> drawnText = new java.util.ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private List<Component> tooltip = List.of();
    private Font tooltipFont;
    private int tooltipX, tooltipY;

    public GuiGraphicsExtractor(BufferedImage target) { this.target = target; }

    public Matrix3x2fStack pose() { return pose; }

    public BufferedImage image() { return target; }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        if ((argb >>> 24) == 0) return;
        Vector2f a = pose.transformPosition(new Vector2f(x0, y0));
        Vector2f b = pose.transformPosition(new Vector2f(x1, y1));
        int left = Math.max(0, Math.round(Math.min(a.x, b.x))), right = Math.min(target.getWidth(), Math.round(Math.max(a.x, b.x)));
        int top = Math.max(0, Math.round(Math.min(a.y, b.y))), bottom = Math.min(target.getHeight(), Math.round(Math.max(a.y, b.y)));
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) target.setRGB(x, y, blend(target.getRGB(x, y), argb));
        }
    }

    private static int blend(int dst, int src) {
        int sa = src >>> 24;
        if (sa == 255) return src;
        int da = dst >>> 24;
        int oa = sa * 255 + da * (255 - sa); // out alpha * 255
        if (oa == 0) return 0;
        int out = (oa + 127) / 255 << 24;
        for (int s = 0; s < 24; s += 8) {
            int c = ((src >> s & 255) * sa * 255 + (dst >> s & 255) * da * (255 - sa) + oa / 2) / oa;
            out |= c << s;
        }
        return out;
    }

    /**
     * Only the component's plain string is drawn, so its colours and styles are lost, unlike
     * Minecraft.
     */
    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        if (text != null) text(font, text.getString(), x, y, argb, shadow);
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        drawnText.add(text);
        if (text == null || (argb >>> 24) == 0) return;
        if (shadow) {
            int dark = argb & 0xFF000000 | (argb >> 2 & 0x3F3F3F);
            font.draw(this, text, x + 1, y + 1, dark);
        }
        font.draw(this, text, x, y, argb);
    }

    /**
     * Instead of the item's model, this draws a 16x16 square coloured from a hash of the item id,
     * with a darker border and the first letter of the id path in white.
     */
    public void item(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) return;
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String key = id == null ? String.valueOf(stack.getItem()) : id.toString();
        String path = id == null ? key : id.getPath();
        int h = key.hashCode() * 0x9E3779B1;
        h ^= h >>> 15;
        int rgb = Color.HSBtoRGB((h & 1023) / 1024f, 0.45f + (h >>> 10 & 63) / 200f, 0.55f + (h >>> 16 & 63) / 400f);
        int border = 0xFF000000 | (int) ((rgb >> 16 & 255) * 0.6) << 16 | (int) ((rgb >> 8 & 255) * 0.6) << 8 | (int) ((rgb & 255) * 0.6);
        fill(x, y, x + 16, y + 16, border);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | rgb);
        if (!path.isEmpty()) {
            String letter = path.substring(0, path.offsetByCodePoints(0, 1)).toUpperCase();
            Font font = new Font();
            text(font, letter, x + (17 - font.width(letter)) / 2, y + 4, 0xFFFFFFFF, false);
        }
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty() || stack.getCount() <= 1) return;
        String count = String.valueOf(stack.getCount());
        text(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
    }

    /**
     * The image argument is ignored here, while Minecraft draws it inside the tooltip.
     */
    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        tooltip = lines == null ? List.of() : Collections.unmodifiableList(new ArrayList<>(lines));
        tooltipFont = font;
        tooltipX = x;
        tooltipY = y;
    }

    public List<Component> pendingTooltip() { return tooltip; }

    public void renderDeferredTooltip() {
        // Line colours are fixed here: the first line is white and the rest grey, so the
        // components' own styles are ignored, unlike Minecraft.
        if (tooltip.isEmpty()) return;
        Font font = tooltipFont != null ? tooltipFont : new Font();
        int w = 0;
        for (Component line : tooltip) w = Math.max(w, font.width(line));
        w += 6;
        int h = tooltip.size() * 10 + 4;
        int bx = Math.max(0, Math.min(tooltipX + 12, target.getWidth() - w));
        int by = Math.max(0, Math.min(tooltipY - 12, target.getHeight() - h));
        pose.pushMatrix();
        pose.identity();
        fill(bx, by, bx + w, by + h, 0xF0100010);
        int border = 0xD05020B0;
        fill(bx, by, bx + w, by + 1, border);
        fill(bx, by + h - 1, bx + w, by + h, border);
        fill(bx, by + 1, bx + 1, by + h - 1, border);
        fill(bx + w - 1, by + 1, bx + w, by + h - 1, border);
        for (int i = 0; i < tooltip.size(); i++) {
            text(font, tooltip.get(i), bx + 3, by + 3 + i * 10, i == 0 ? 0xFFFFFFFF : 0xFFAAAAAA, true);
        }
        pose.popMatrix();
        tooltip = List.of();
        tooltipFont = null;
    }

    public void savePng(Path file) {
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) Files.createDirectories(parent);
            ImageIO.write(target, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
