package io.github.smajloslovakian.smoothscroll.cfg;

/** Test double of the Smooth Scrolling mod's settings under its other package name. */
public final class SmScCfg {
    public static double hotbarSmoothness = 0.25D;
    public static boolean staticSelector = true;
}
