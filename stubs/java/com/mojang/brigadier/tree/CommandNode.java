// Stand-in for Brigadier's command nodes: a literal word, or a named argument of a type, with its children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Command<S> command;
    private final SuggestionProvider<S> suggestions;
    private final List<CommandNode<S>> children = new ArrayList<>();

    /** A null type makes a literal node. */
    public CommandNode(String name, ArgumentType<?> type, Command<S> command, SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.suggestions = suggestions;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Literals come before arguments, so a literal wins where an argument could read the same word. */
    public void addChild(CommandNode<S> child) {
        int index = child.type == null ? (int) children.stream().filter(node -> node.type == null).count() : children.size();
        children.add(index, child);
    }

    public List<CommandNode<S>> getChildren() {
        return children;
    }

    /** Reads this node's word at the cursor and records an argument's value in the context. */
    public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        if (type != null) {
            context.putArgument(name, type.parse(reader));
        } else if (reader.readUnquotedString().equals(name)) {
            return;
        } else {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        if (reader.canRead() && reader.peek() != ' ') {
            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
        }
    }

    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        if (type == null) {
            if (name.startsWith(builder.getRemaining().toLowerCase(Locale.ROOT))) {
                builder.suggest(name);
            }
        } else if (suggestions != null) {
            suggestions.getSuggestions(context, builder);
        }
    }
}
