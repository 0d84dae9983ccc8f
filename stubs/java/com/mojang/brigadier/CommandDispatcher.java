// Stand-in for Brigadier's CommandDispatcher: holds the command tree, runs a command text and completes its last word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Walks the tree one word at a time and runs the command of the node the text ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        do {
            node = parseChild(node, reader, context);
            if (reader.canRead()) {
                reader.skip();
            }
        } while (reader.canRead());
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.getCommand().run(context);
    }

    /**
     * Follows every word that a space ends; the words after the last space get the completions of the node's
     * children there.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        while (true) {
            int start = reader.getCursor();
            try {
                CommandNode<S> child = parseChild(node, reader, context);
                if (reader.canRead()) {
                    reader.skip();
                    node = child;
                    continue;
                }
            } catch (CommandSyntaxException ignored) {
            }
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            for (CommandNode<S> child : node.getChildren()) {
                try {
                    child.listSuggestions(context, builder);
                } catch (CommandSyntaxException ignored) {
                }
            }
            return builder.buildFuture();
        }
    }

    /** The first child that reads the word at the cursor; the last child's failure when none does. */
    private CommandNode<S> parseChild(CommandNode<S> node, StringReader reader, CommandContext<S> context)
            throws CommandSyntaxException {
        CommandSyntaxException failure = new CommandSyntaxException("Unknown or incomplete command");
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            try {
                child.parse(reader, context);
                return child;
            } catch (CommandSyntaxException exception) {
                failure = exception;
                reader.setCursor(start);
            }
        }
        throw failure;
    }
}
