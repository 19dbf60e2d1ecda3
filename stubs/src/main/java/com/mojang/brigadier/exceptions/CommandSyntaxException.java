// Stand-in for Brigadier's CommandSyntaxException: a parse/dispatch error with optional input and cursor.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    public String getInput() { return input; }

    public int getCursor() { return cursor; }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return rawMessage;
        }
        int end = Math.min(cursor, input.length());
        // Brigadier prefixes "..." when more than ten characters come before the cursor; this stub
        // shows at most ten with no such marker.
        String context = input.substring(Math.max(0, end - 10), end);
        return rawMessage + " at position " + cursor + ": " + context + "<--[HERE]";
    }
}
