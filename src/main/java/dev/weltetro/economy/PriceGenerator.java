package dev.weltetro.economy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pure economy derivation (no NeoForge deps). From an anchored set of known values and the
 * world's crafting recipes, picks the CHEAPEST member of each ingredient slot (any-of
 * alternatives cost their cheapest member), sums, divides by the output count, and iterates to a
 * fixpoint. The result is floored to whole values — callers mark it up so fabricating always
 * costs more than recycling.
 */
public final class PriceGenerator {

    private PriceGenerator() {
    }

    /** One crafting recipe: result id, result count, and per ingredient SLOT the member item ids (any-of). */
    public record Recipe(String output, int outputCount, List<List<String>> slots) {
    }

    /**
     * @param known  anchored values (id → value); these are fixed and never derived
     * @param maxPasses bound on fixpoint iterations
     * @return derived (id → value), excluding anchored ids
     */
    public static Map<String, Long> derive(Map<String, Long> known, List<Recipe> recipes, int maxPasses) {
        Map<String, Long> value = new HashMap<>(known);
        Map<String, Long> derived = new TreeMap<>(); // sorted output
        // At least one pass runs even when maxPasses is 0 or negative.
        for (int pass = 0; pass < Math.max(1, maxPasses); pass++) {
            boolean changed = false;
            for (Recipe r : recipes) {
                if (r.outputCount() <= 0 || r.slots().isEmpty() || known.containsKey(r.output())) {
                    continue; // nonsense recipe, or anchored output (never overridden)
                }
                long sum = 0;
                boolean complete = true;
                for (List<String> alternatives : r.slots()) {
                    long cheapest = Long.MAX_VALUE;
                    for (String alt : alternatives) {
                        Long v = value.get(alt);
                        // Values of 0 or below are ignored, so a slot whose members are all
                        // unpriced leaves the whole recipe underived for this pass.
                        if (v != null && v > 0 && v < cheapest) {
                            cheapest = v;
                        }
                    }
                    if (cheapest == Long.MAX_VALUE) {
                        complete = false;
                        break;
                    }
                    // Saturating add, so very costly slot items cannot wrap the sum to a negative
                    // value.
                    sum = PointMath.satAdd(sum, cheapest);
                }
                if (!complete) {
                    continue;
                }
                // Example: 3 slots at 2 each give 6, and with 4 output items that is 1 each. The
                // result is at least 1 so every derived value stays usable as an input.
                long perItem = Math.max(1, sum / r.outputCount()); // floors — callers mark up
                Long prev = derived.get(r.output());
                // Only a cheaper result replaces an earlier one, so the cheapest recipe for an
                // output wins and the value can only fall. This keeps the iteration finite.
                if (prev == null || perItem < prev) {
                    derived.put(r.output(), perItem);
                    value.put(r.output(), perItem);
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        return derived;
    }

    /** Ceil the given amount multiplied by a markup factor, ≥ 1, saturating at Long.MAX_VALUE. */
    public static long markup(long milliPoints, double factor) {
        double scaled = Math.ceil(milliPoints * factor);
        // The negated comparison also sends NaN to MAX_VALUE.
        if (!(scaled < Long.MAX_VALUE)) {
            return Long.MAX_VALUE;
        }
        return Math.max(1, (long) scaled);
    }

    /** Render ids → a deterministic data-map JSON. */
    public static String toDataMapJson(Map<String, Long> values, String field) {
        StringBuilder sb = new StringBuilder("{\n  \"values\": {");
        boolean first = true;
        for (Map.Entry<String, Long> e : new TreeMap<>(values).entrySet()) { // sorted → stable, diff-friendly
            sb.append(first ? "\n" : ",\n");
            first = false;
            sb.append("    \"").append(e.getKey()).append("\": { \"").append(field).append("\": ")
                    .append(e.getValue()).append(" }");
        }
        // An empty map still renders valid JSON: {"values": {}}.
        sb.append(first ? "}\n}\n" : "\n  }\n}\n");
        return sb.toString();
    }
}
