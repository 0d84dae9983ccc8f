package smsk.smoothscroll.cfg;

/** Test double of the Smooth Scrolling mod's settings, with the hotbar fields that the compat layer neutralizes. */
public final class SmScCfg {
    public static float hotbarSmoothness = 0.5F;
    public static boolean staticSelector = true;
}
