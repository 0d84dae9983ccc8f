// Stand-in for YACL 3's ControllerBuilder: the control that edits an option's pending value.
package dev.isxander.yacl3.api.controller;

public interface ControllerBuilder<T> {
    /** Stand-in input: the value that the control takes for a typed text. */
    T valueOf(String text);
}
