// Stand-in for Minecraft's MutableComponent: a component whose style can be changed.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String key;
    private final String text;
    private final Object[] args;
    private Style style = Style.EMPTY;

    MutableComponent(String key, String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    /**
     * Only the colour is kept here; Minecraft also applies formats such as bold or italic.
     */
    public MutableComponent withStyle(ChatFormatting format) { style = style.withColor(format); return this; }

    public MutableComponent withStyle(UnaryOperator<Style> change) { style = change.apply(style); return this; }

    @Override public Style getStyle() { return style; }

    public String getKey() { return key; }

    public Object[] getArgs() { return args; }

    @Override public String getString() {
        return key == null ? text : Language.getInstance().format(key, args);
    }

    @Override public String toString() { return getString(); }
}
