package dev.weltetro.economy;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Pure fixed-point / formatting math backing {@link Economy}. Deliberately free of every
 * Minecraft/NeoForge type (only {@code java.*} is used) so the logic is unit-testable without a
 * running game or the NeoForge classloader.
 */
public final class PointMath {

    private PointMath() {
    }

    /** Saturating long add: clamps to Long.MIN/MAX instead of wrapping around. */
    public static long satAdd(long a, long b) {
        long r = a + b;
        // Overflow iff operands share a sign that the result does not.
        if (((a ^ r) & (b ^ r)) < 0) {
            return a < 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
        return r;
    }

    /** Saturating long multiply: clamps to Long.MIN/MAX instead of wrapping around. */
    public static long satMul(long a, long b) {
        long hi = Math.multiplyHigh(a, b);
        long lo = a * b;
        // The product fits in a long only when the high word is just the sign extension of the low
        // word.
        if ((hi == 0 && lo >= 0) || (hi == -1 && lo < 0)) {
            return lo;
        }
        return (a < 0) ^ (b < 0) ? Long.MIN_VALUE : Long.MAX_VALUE;
    }

    /** Exact thousandths -> "12.345" display string (trailing fraction zeros trimmed). */
    public static String formatMilli(long milli) {
        long whole = milli / 1000L;
        // Taking abs keeps the fraction unsigned: -1500 gives whole -1 and frac 500, shown as
        // "-1.5". For -500, whole is 0, so the minus sign is lost.
        long frac = Math.abs(milli % 1000L);
        if (frac == 0) {
            return formatPoints(whole);
        }
        // Padding then trimming keeps the leading zeros: frac 50 becomes "050" and then "05",
        // giving "x.05".
        String fraction = String.format(Locale.ROOT, "%03d", frac).replaceAll("0+$", "");
        return formatPoints(whole) + "." + fraction;
    }

    public static String formatPoints(long points) {
        return NumberFormat.getIntegerInstance(Locale.US).format(points);
    }

    /**
     * Point magnitude as a short readable string: {@code 950}, {@code 4.2K}, {@code 1.3M}, {@code 7.5B}, {@code 2T}, …
     * Thousands scale up to the largest unit a long can hold (~9.2 quintillion); never decorated with currency.
     */
    public static String formatCompact(long value) {
        long abs = Math.abs(value);
        if (abs < 1_000L) {
            return Long.toString(value);
        }
        final String[] suffix = {"K", "M", "B", "T", "Q"}; // K=1e3 … Q=1e15, then >999Q (largest unit a long holds)
        double scaled = value;
        int i = -1;
        // The loop stops at Q, so values of 1e18 and above are shown as thousands of Q.
        while (Math.abs(scaled) >= 1_000.0 && i < suffix.length - 1) {
            scaled /= 1_000.0;
            i++;
        }
        // ≥100 drops the decimal (244K), otherwise one decimal, with a trailing "0" trimmed (4.2K, 1M).
        String number = Math.abs(scaled) >= 100.0
                ? String.format(Locale.ROOT, "%.0f", scaled)
                : String.format(Locale.ROOT, "%.1f", scaled).replaceAll("\\.0$", "");
        return number + suffix[i];
    }

    /** Base efficiency plus per-amplifier bonus, in permille, clamped to [0, 1000]. */
    public static int effectiveEfficiencyMilli(int baseMilli, int bonusPerUpgradeMilli, int upgradeCount) {
        // Computed in long so a large bonus times the count cannot overflow before the clamp.
        long total = baseMilli + (long) bonusPerUpgradeMilli * Math.max(0, upgradeCount);
        return (int) Math.max(0, Math.min(1000L, total));
    }

    /** Pipe-extraction cap scaled by throughput modules (each adds the base once), hard-capped. */
    public static int effectiveExtractCap(int base, int modules, int hardCap) {
        long total = (long) base * (1L + Math.max(0, modules));
        // At least 1 even when base is 0. Example: base 64 with 2 modules gives 192, which is then
        // capped at hardCap.
        return (int) Math.max(1, Math.min(hardCap, total));
    }
}
