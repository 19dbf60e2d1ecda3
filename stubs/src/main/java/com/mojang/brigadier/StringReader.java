// Stand-in for Brigadier's StringReader: a cursor over a command string with token and number readers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Function;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() { return string; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public void skip() { cursor++; }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && !Character.isWhitespace(peek())) skip();
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        return readNumber("integer", Integer::parseInt);
    }

    public long readLong() throws CommandSyntaxException {
        return readNumber("long", Long::parseLong);
    }

    public double readDouble() throws CommandSyntaxException {
        return readNumber("double", text -> {
            double value = Double.parseDouble(text);
            if (!Double.isFinite(value)) throw new NumberFormatException(text);
            return value;
        });
    }

    /**
     * Reads the run of number-like characters (or, if none, the word up to whitespace) and parses it;
     * on failure the cursor goes back to where the number started.
     */
    private <T> T readNumber(String kind, Function<String, T> parser) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && isNumberChar(peek())) skip();
        if (cursor == start) readUnquotedString();
        if (cursor == start) throw new CommandSyntaxException("Expected " + kind, string, start);
        String text = string.substring(start, cursor);
        try {
            return parser.apply(text);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid " + kind + " '" + text + "'", string, start);
        }
    }

    private static boolean isNumberChar(char c) {
        // Brigadier's number readers take only digits, '.' and '-'. This stub also accepts '+',
        // 'e' and 'E', and when none match it reads a whole word instead.
        return (c >= '0' && c <= '9') || c == '.' || c == '-' || c == '+' || c == 'e' || c == 'E';
    }
}
