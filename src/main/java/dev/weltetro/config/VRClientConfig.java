/*
 * Builds a client config spec with two boolean display options in a static initializer. Each
 * option is read through an accessor that catches IllegalStateException and returns a fixed
 * fallback, so callers get a value even when the setting cannot be read yet.
 */
package dev.weltetro.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-side display preferences.
 */
public final class VRClientConfig {

    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.BooleanValue SHOW_ECONOMY_TOOLTIPS;
    private static final ModConfigSpec.BooleanValue GUI_ANIMATIONS;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        SHOW_ECONOMY_TOOLTIPS = b
                .comment("Append 'Recycles for X points' / 'Fabricates for X points' lines to EVERY item tooltip.",
                        "Off by default: inside the Void Recycler GUI the same info is shown when you hover an item.")
                .translation("void_recycler.configuration.show_economy_tooltips")
                .define("show_economy_tooltips", false);
        GUI_ANIMATIONS = b
                .comment("Animated balance counter, '+N' popups and the pulsing output slot in the Void Recycler GUI.")
                .translation("void_recycler.configuration.gui_animations")
                .define("gui_animations", true);
        // Build only after both defines, because values defined on the builder after this call are
        // not part of SPEC.
        SPEC = b.build();
    }

    private VRClientConfig() {
    }

    public static boolean showEconomyTooltips() {
        try {
            return SHOW_ECONOMY_TOOLTIPS.get();
        } catch (IllegalStateException notLoaded) {
            // The fallback false matches the declared default for this option.
            return false;
        }
    }

    public static boolean guiAnimations() {
        try {
            return GUI_ANIMATIONS.get();
        } catch (IllegalStateException notLoaded) {
            // The fallback true matches the declared default for this option.
            return true;
        }
    }
}
