// Stand-in for YACL 3's Option: a value bound to a setting, and the pending value that the screen edits until it
// is saved.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public final class Option<T> {
    private final Component name;
    private final OptionDescription description;
    private final Consumer<T> setter;
    private ControllerBuilder<T> controller;
    private T pendingValue;

    private Option(Component name, OptionDescription description, Supplier<T> getter, Consumer<T> setter) {
        this.name = name;
        this.description = description;
        this.setter = setter;
        this.pendingValue = getter.get();
    }

    public static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    public Component name() {
        return name;
    }

    public OptionDescription description() {
        return description;
    }

    public ControllerBuilder<T> controller() {
        return controller;
    }

    public T pendingValue() {
        return pendingValue;
    }

    public void requestSet(T value) {
        pendingValue = value;
    }

    /**
     * Always calls the setter here; YACL applies only when the pending value differs from the
     * bound one, and reports whether it did.
     */
    public void applyValue() {
        setter.accept(pendingValue);
    }

    public static final class Builder<T> {
        private Component name;
        private OptionDescription description;
        private Supplier<T> getter;
        private Consumer<T> setter;
        private Function<Option<T>, ControllerBuilder<T>> controller;

        public Builder<T> name(Component name) {
            this.name = name;
            return this;
        }

        public Builder<T> description(OptionDescription description) {
            this.description = description;
            return this;
        }

        /** The stand-in screen has no reset button, so the default is not kept. */
        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        /**
         * Missing name, binding or controller is not checked here, where YACL's builder validates
         * each.
         */
        public Option<T> build() {
            Option<T> option = new Option<>(name, description, getter, setter);
            option.controller = controller.apply(option);
            return option;
        }
    }
}
