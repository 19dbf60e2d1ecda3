// Stand-in for Brigadier's CommandDispatcher: registers command trees and parses/executes input against them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {}

    /** Adds the tree to the root, merging into an existing literal of that name; returns the node in the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        // Brigadier's register returns the freshly built node even when it was merged into an
        // existing literal; this stub returns the node actually in the tree.
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return root.getChild(built.getName()) instanceof LiteralCommandNode<S> literal ? literal : built;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /**
     * Unlike Brigadier's execute, which first parses into ParseResults and can follow redirects
     * and forks, this stub walks the tree token by token and runs the last node's command.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) reader.skip(); // the separating space, checked when the previous node matched
            CommandNode<S> next = matchChild(node, reader, source, arguments);
            if (next == null) return fail("Unknown command", input, 0);
            node = next;
        }
        Command<S> command = node.getCommand();
        if (command == null) return fail("Unknown or incomplete command, see below for error", input, reader.getCursor());
        return command.run(new CommandContext<>(source, input, arguments));
    }

    /** Matches a visible child at the cursor (literals, then arguments); null means unknown command. */
    private CommandNode<S> matchChild(CommandNode<S> node, StringReader reader, S source,
                                      Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        String input = reader.getString();
        int space = input.indexOf(' ', start);
        int tokenEnd = space < 0 ? input.length() : space;
        String token = input.substring(start, tokenEnd);
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> && child.getName().equals(token) && child.canUse(source)) {
                reader.setCursor(tokenEnd);
                return child;
            }
        }
        CommandSyntaxException argumentError = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) continue;
            reader.setCursor(start);
            try {
                Object value = argument.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                            input, reader.getCursor());
                }
                arguments.put(argument.getName(), value);
                return child;
            } catch (CommandSyntaxException e) {
                if (argumentError == null) argumentError = e;
            }
        }
        reader.setCursor(start);
        if (node == root) return null;
        if (argumentError != null) throw argumentError;
        return fail("Incorrect argument for command", input, start);
    }

    private static <R> R fail(String message, String input, int cursor) throws CommandSyntaxException {
        throw new CommandSyntaxException(message, input, cursor);
    }
}
