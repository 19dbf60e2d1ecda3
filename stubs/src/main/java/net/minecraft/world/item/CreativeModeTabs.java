// Stand-in for Minecraft's CreativeModeTabs: the tab keys, compared by identity.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    /**
     * Only three of Minecraft's creative tab keys exist here.
     */
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = key("functional_blocks");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = key("ingredients");

    private CreativeModeTabs() {}

    private static ResourceKey<CreativeModeTab> key(String name) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("creative_mode_tab"), Identifier.withDefaultNamespace(name));
    }

    /** The tabs in display order, as the host builds them. */
    public static java.util.List<ResourceKey<CreativeModeTab>> all() {
        return java.util.List.of(BUILDING_BLOCKS, FUNCTIONAL_BLOCKS, INGREDIENTS);
    }
}
