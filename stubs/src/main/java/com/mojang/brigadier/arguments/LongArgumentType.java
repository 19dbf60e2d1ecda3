// Stand-in for Brigadier's LongArgumentType: a long argument with optional inclusive bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Unlike Brigadier's LongArgumentType, this stub has no getMinimum or getMaximum accessor, so the
 * bounds are seen only through the check in parse.
 */
public final class LongArgumentType implements ArgumentType<Long> {
    private final long min;
    private final long max;

    private LongArgumentType(long min, long max) {
        this.min = min;
        this.max = max;
    }

    public static LongArgumentType longArg() { return longArg(Long.MIN_VALUE); }

    public static LongArgumentType longArg(long min) { return longArg(min, Long.MAX_VALUE); }

    public static LongArgumentType longArg(long min, long max) { return new LongArgumentType(min, max); }

    public static long getLong(CommandContext<?> ctx, String name) {
        return ctx.getArgument(name, Long.class);
    }

    @Override
    public Long parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        long value = reader.readLong();
        String bound = value < min ? "less than " + min : value > max ? "more than " + max : null;
        if (bound != null) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Long must not be " + bound + ", found " + value, reader.getString(), start);
        }
        return value;
    }
}
