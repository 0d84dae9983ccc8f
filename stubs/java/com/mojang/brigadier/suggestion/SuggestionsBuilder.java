// Stand-in for Brigadier's SuggestionsBuilder: gathers completions for the text after start.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getRemaining() {
        return input.substring(start);
    }

    /**
     * Unlike Brigadier, which skips a text equal to the remaining input, this stub adds it.
     */
    public SuggestionsBuilder suggest(String text) {
        if (!result.contains(text)) {
            result.add(text);
        }
        return this;
    }

    /** Sorted ignoring case, as the game's chat shows them. */
    public Suggestions build() {
        List<String> sorted = new ArrayList<>(result);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        return new Suggestions(sorted);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
