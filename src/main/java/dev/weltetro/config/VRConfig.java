/*
 * Declares the server-side balance settings as a NeoForge config spec. A static block defines five
 * values with their ranges and defaults, then builds SPEC. Each accessor reads its value and
 * catches IllegalStateException, returning the matching DEFAULT_ constant instead. The two
 * efficiency settings are also exposed as integer permille, clamped to the same bounds as their
 * declared ranges.
 */
package dev.weltetro.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Server-side balance knobs. */
public final class VRConfig {

    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.DoubleValue RECYCLING_EFFICIENCY;
    private static final ModConfigSpec.BooleanValue VOID_UNKNOWN_ITEMS;
    private static final ModConfigSpec.IntValue MAX_EXTRACT_PER_CALL;
    private static final ModConfigSpec.DoubleValue AMPLIFIER_BONUS;
    private static final ModConfigSpec.BooleanValue EFFECTS;

    /**
     * These constants feed both the define calls and the accessor fallbacks, so editing one keeps
     * the config default and the fallback in step.
     */
    public static final double DEFAULT_EFFICIENCY = 0.5D;
    public static final boolean DEFAULT_VOID_UNKNOWN = true;
    public static final int DEFAULT_MAX_EXTRACT = 64;
    public static final double DEFAULT_AMPLIFIER_BONUS = 0.1D;
    public static final boolean DEFAULT_EFFECTS = true;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        RECYCLING_EFFICIENCY = b
                .comment("Global multiplier applied to every recycling value (0.0 - 1.0).",
                        "Keep it below the ratio between 'fabrication price' and 'recycling value' of every item",
                        "to make sure nobody can build an infinite item loop. Run /weltetro validate to check your data maps.")
                .translation("void_recycler.configuration.recycling_efficiency")
                .defineInRange("recycling_efficiency", DEFAULT_EFFICIENCY, 0.0D, 1.0D);

        VOID_UNKNOWN_ITEMS = b
                .comment("true  = items without a recycling value are destroyed for 0 points (a real 'void').",
                        "false = such items are rejected by the block (pipes/hoppers keep them, hand insertion is refused).")
                .translation("void_recycler.configuration.void_unknown_items")
                .define("void_unknown_items", DEFAULT_VOID_UNKNOWN);

        // The lower bound of 1 keeps the limit from ever being zero.
        MAX_EXTRACT_PER_CALL = b
                .comment("Upper limit of items a pipe/hopper can fabricate in a single extract call.",
                        "Protects against pipes that request Integer.MAX_VALUE items at once.")
                .translation("void_recycler.configuration.max_extract_per_call")
                .defineInRange("max_extract_per_call", DEFAULT_MAX_EXTRACT, 1, 4096);

        AMPLIFIER_BONUS = b
                .comment("Efficiency added by EACH Resonance Amplifier (up to 4 fit into a recycler).",
                        "Final efficiency = recycling_efficiency + amplifiers * this value, capped at 1.0.",
                        "/weltetro validate checks your data maps against the maximum.")
                .translation("void_recycler.configuration.amplifier_bonus")
                .defineInRange("amplifier_bonus", DEFAULT_AMPLIFIER_BONUS, 0.0D, 0.5D);

        EFFECTS = b
                .comment("Play a sound and spawn a few particles when items are recycled / fabricated.",
                        "Throttled to a few per second per block; set to false for a completely silent block.")
                .translation("void_recycler.configuration.effects")
                .define("effects", DEFAULT_EFFECTS);

        // SPEC is built last, so all five values above are part of it.
        SPEC = b.build();
    }

    private VRConfig() {
    }

    // ── Accessors. Each falls back to its default when queried before the config is loaded. ──

    public static double recyclingEfficiency() {
        try {
            return RECYCLING_EFFICIENCY.get();
        } catch (IllegalStateException notLoaded) {
            // Returns the raw default; efficiencyMilli still clamps whatever this returns.
            return DEFAULT_EFFICIENCY;
        }
    }

    /** Base efficiency in permille (1 = 0.1%). */
    public static int efficiencyMilli() {
        // Clamps to [0, 1] before scaling and rounding. For example, 0.5 becomes 500, and 0.1234
        // becomes 123.4, which rounds to 123.
        return (int) Math.round(Math.max(0.0D, Math.min(1.0D, recyclingEfficiency())) * 1000.0D);
    }

    public static boolean voidUnknownItems() {
        try {
            return VOID_UNKNOWN_ITEMS.get();
        } catch (IllegalStateException notLoaded) {
            return DEFAULT_VOID_UNKNOWN;
        }
    }

    public static int maxExtractPerCall() {
        try {
            return MAX_EXTRACT_PER_CALL.get();
        } catch (IllegalStateException notLoaded) {
            return DEFAULT_MAX_EXTRACT;
        }
    }

    /** Efficiency added by one installed Amplifier, in permille. */
    public static int amplifierBonusMilli() {
        try {
            // Clamps to [0, 0.5], which is the same range the value was defined with, so the
            // result stays within 0 to 500. The default 0.1 gives 100.
            return (int) Math.round(Math.max(0.0D, Math.min(0.5D, AMPLIFIER_BONUS.get())) * 1000.0D);
        } catch (IllegalStateException notLoaded) {
            // Uses the same conversion as the loaded path, so an unloaded config yields 100 for
            // the default 0.1.
            return (int) Math.round(DEFAULT_AMPLIFIER_BONUS * 1000.0D);
        }
    }

    public static boolean effects() {
        try {
            return EFFECTS.get();
        } catch (IllegalStateException notLoaded) {
            return DEFAULT_EFFECTS;
        }
    }
}
