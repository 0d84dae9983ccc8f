// Stand-in for YACL 3's TickBoxControllerBuilder: a tick box, ticked (true) or not (false).
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class TickBoxControllerBuilder implements ControllerBuilder<Boolean> {
    public static TickBoxControllerBuilder create(Option<Boolean> option) {
        return new TickBoxControllerBuilder();
    }

    @Override
    public Boolean valueOf(String text) {
        if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
            throw new IllegalArgumentException("a tick box takes true or false");
        }
        return Boolean.parseBoolean(text);
    }
}
