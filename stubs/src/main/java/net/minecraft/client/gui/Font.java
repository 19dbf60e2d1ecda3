// Stand-in for Minecraft's Font: a tiny built-in bitmap font that measures and rasterises text.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    // ASCII 33..126, 8 rows each (7 + descender), one base-32 digit per row; bit 4 = leftmost column.
    private static final String GLYPHS =
            "ggggg0g0kk000000aavavaa04fke5u40pp248jj0cik8lid0gg00000048ggg840g84448g004lel400044v44000000088g"
          + "000v0000000000g011248gg0ehjlphe08o8888s0eh1248v0eh161he026aiv220vgu11he068guhhe0v1248880ehhehhe0"
          + "ehhf12c000g000g00080008g248g842000v0v000g84248g0eh124040ehnlnge0ehhvhhh0uhhuhhu0ehggghe0uhhhhhu0"
          + "vgguggv0vgguggg0ehgnhhf0hhhvhhh0s88888s07111hhe0hikokih0ggggggv0hrllhhh0hpljhhh0ehhhhhe0uhhuggg0"
          + "ehhhlid0uhhukih0fgge11u0v4444440hhhhhhe0hhhhha40hhhllrh0hha4ahh0hha44440v1248gv0sgggggs0gg842110"
          + "s44444s04ah000000000000vg800000000e1fhf0ggmphhu000egghe011djhhf000ehvge068u8888000fhhf1uggmphhh0"
          + "g0ggggg0404444k8ggikoki0gggggg8000qllhh000mphhh000ehhhe000uhhugg00fhhf1100mpggg000fge1u088u88860"
          + "00hhhjd000hhha4000hhlla000ha4ah000hhhf1e00v248v0688g8860ggggggggo44244o0000di000";
    /**
     * Glyphs come from this fixed table, not from resource-pack fonts as in Minecraft.
     */
    private static final int[] WIDTHS = new int[95];

    static {
        for (int c = 33; c < 127; c++) {
            int bits = 0;
            for (int r = 0; r < 8; r++) bits |= row(c, r);
            WIDTHS[c - 32] = bits == 0 ? 0 : 5 - Integer.numberOfTrailingZeros(bits);
        }
    }

    public int width(String text) {
        if (text == null) return 0;
        int w = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            w += advance(cp);
            i += Character.charCount(cp);
        }
        return w;
    }

    public int width(Component text) { return text == null ? 0 : width(text.getString()); }

    static int advance(int cp) {
        if (cp == ' ') return 4;
        return cp > 32 && cp < 127 ? WIDTHS[cp - 32] + 1 : 6;
    }

    /** Bits of glyph row r (0..7), bit 4 = leftmost column; unknown characters become a hollow box. */
    static int row(int cp, int r) {
        if (cp == ' ') return 0;
        if (cp > 32 && cp < 127) return Character.digit(GLYPHS.charAt((cp - 33) * 8 + r), 32);
        return r == 1 || r == 6 ? 0b11111 : r > 1 && r < 6 ? 0b10001 : 0;
    }

    /** Draws text with its top-left at (x, y) in pose space, one pose-space square per lit pixel; returns the end x. */
    int draw(GuiGraphicsExtractor g, String text, int x, int y, int argb) {
        if (text == null) return x;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            for (int r = 0; r < 8; r++) {
                int bits = row(cp, r);
                for (int c = 0; c < 5; c++) {
                    if ((bits & (0b10000 >> c)) != 0) g.fill(x + c, y + r, x + c + 1, y + r + 1, argb);
                }
            }
            x += advance(cp);
            i += Character.charCount(cp);
        }
        return x;
    }
}
