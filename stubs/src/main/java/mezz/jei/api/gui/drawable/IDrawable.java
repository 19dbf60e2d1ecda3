// Stand-in for JEI's IDrawable: something of fixed size that draws itself at a position.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface IDrawable {
    int getWidth();
    int getHeight();
    void draw(GuiGraphicsExtractor g, int x, int y);
}
