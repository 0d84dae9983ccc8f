// Stand-in for YACL 3's FloatSliderControllerBuilder: a slider over a range, moving in steps.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class FloatSliderControllerBuilder implements ControllerBuilder<Float> {
    private float min;
    private float max;
    private float step;

    public static FloatSliderControllerBuilder create(Option<Float> option) {
        return new FloatSliderControllerBuilder();
    }

    public FloatSliderControllerBuilder range(Float min, Float max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public FloatSliderControllerBuilder step(Float step) {
        this.step = step;
        return this;
    }

    /** The slider stops at the step nearest the text, within its range. */
    @Override
    public Float valueOf(String text) {
        float value = Math.max(min, Math.min(max, Float.parseFloat(text)));
        return (float) (min + Math.round((value - min) / step) * (double) step);
    }
}
