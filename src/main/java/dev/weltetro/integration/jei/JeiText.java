package dev.weltetro.integration.jei;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Text drawing for the JEI categories, whose fixed layouts leave a bounded width for each line. */
final class JeiText {

    private JeiText() {
    }

    /**
     * Draws the text left-aligned at x, y; text wider than maxWidth is scaled down to fit exactly,
     * as the recycler screen does for its centred lines.
     */
    static void fit(GuiGraphicsExtractor g, Font font, Component text, int x, int y, int color, int maxWidth) {
        int width = font.width(text);
        // A line exactly maxWidth wide is drawn unscaled.
        if (width <= maxWidth) {
            g.text(font, text, x, y, color, false);
            return;
        }
        // For example, a 150 px line with maxWidth 120 gives scale 0.8.
        float scale = (float) maxWidth / width;
        // The push and pop keep this translate and scale off every later draw.
        g.pose().pushMatrix();
        // Shifted down by half the height the smaller line loses, so it keeps its centre line.
        g.pose().translate(x, y + (1.0f - scale) * 4);
        // The scale is applied after the translate, so x and y stay in unscaled screen pixels.
        g.pose().scale(scale, scale);
        g.text(font, text, 0, 0, color, false);
        g.pose().popMatrix();
    }
}
