// Stand-in for Jade's ITooltip: the list of lines being built for a tooltip.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void add(Component component);

    int size();

    boolean isEmpty();

    Component get(int index);
}
